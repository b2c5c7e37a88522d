// Stand-in for the AppLovin SDK's native ad (no registry serves the SDK): the fields of one loaded ad.
package com.applovin.nativeAds;

public class AppLovinNativeAd {
    private final String title;

    AppLovinNativeAd(int number) {
        this.title = "AppLovin ad " + number;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return "Native ad from AppLovin";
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
        return "market://search?q=" + title.replace(' ', '+');
    }

    public String getImpressionTrackingUrl() {
        return null;
    }

    public float getStarRating() {
        return 0;
    }
}
