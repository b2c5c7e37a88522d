// Stand-in for the StartApp SDK's ad (no registry serves the SDK).
package com.startapp.android.publish.adsCommon;

public class Ad {
    public enum AdType {
        INTERSTITIAL, VIDEO
    }

    protected AdType type = AdType.INTERSTITIAL;
    protected String errorMessage;
    protected String notDisplayedReason;

    public AdType getType() {
        return type;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getNotDisplayedReason() {
        return notDisplayedReason;
    }
}
