// Stand-in for the Smaato SDK's native ad data (no registry serves the SDK): the fields of one loaded ad.
package com.smaato.soma.internal.nativead;

import java.util.Collections;

public class BannerNativeAd {
    private final String title;
    private final String clickUrl;

    public BannerNativeAd(String title, String clickUrl) {
        this.title = title;
        this.clickUrl = clickUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return "Native ad from Smaato";
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getClickToActionText() {
        return "Open";
    }

    public String getClickToActionUrl() {
        return clickUrl;
    }

    public Iterable<String> getBeacons() {
        return Collections.emptyList();
    }
}
