// Stand-in for the myTarget SDK's native promo data (no registry serves the SDK): the fields of one loaded ad.
package com.my.target.nativeads.banners;

public class NativePromoBanner {
    private final String title;

    public NativePromoBanner(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "Native ad from myTarget";
    }

    public ImageData getIcon() {
        return new ImageData(null, 0, 0);
    }

    public ImageData getImage() {
        return new ImageData(null, 0, 0);
    }

    public String getCtaText() {
        return "Install";
    }

    public float getRating() {
        return 0;
    }
}
