// Stand-in for the Flurry SDK's ad targeting (no registry serves the SDK); targeting is not used by the stand-in.
package com.flurry.android.ads;

public class FlurryAdTargeting {
    public void setAge(int age) {
    }

    public void setGender(FlurryGender gender) {
    }

    public void setLocation(float latitude, float longitude) {
    }
}
