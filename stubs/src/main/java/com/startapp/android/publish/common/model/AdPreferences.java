// Stand-in for the StartApp SDK's ad preferences (no registry serves the SDK); targeting is not used by the stand-in.
package com.startapp.android.publish.common.model;

import com.startapp.android.publish.adsCommon.SDKAdPreferences;

public class AdPreferences {
    public void setLatitude(double latitude) {
    }

    public void setLongitude(double longitude) {
    }

    public void setAge(String age) {
    }

    public void setKeywords(String keywords) {
    }

    public void setGender(SDKAdPreferences.Gender gender) {
    }
}
