// Stand-in for the StartApp SDK's native ad data (no registry serves the SDK): the fields of one loaded ad,
// named after what co.welvito.nativeads.StartAppNativeAd reads.
package com.startapp.android.publish.ads.nativead;

public class NativeAdDetails {
    private final String title;

    NativeAdDetails(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "Native ad from StartApp";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getCtaText() {
        return "Install";
    }

    public String getClickUrl() {
        return "market://search?q=startapp";
    }

    public String getImpressionUrl() {
        return null;
    }

    public float getRating() {
        return 0;
    }
}
