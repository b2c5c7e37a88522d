// Stand-in for the StartApp SDK's ad preferences values (no registry serves the SDK).
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {
    public enum Gender {
        MALE, FEMALE
    }
}
