// Stand-in for the myTarget SDK's image data of a native ad (no registry serves the SDK; the callers never name the type).
package com.my.target.nativeads.banners;

public class ImageData {
    private final String url;
    private final int width;
    private final int height;

    ImageData(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
