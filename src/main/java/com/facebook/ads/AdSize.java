/*
 * Fixed ad sizes that are compared by width and height. The height-only banners use a width of -1,
 * and INTERSTITIAL is 0 by 0. Because the constructor is private, the constants are the only
 * instances.
 */
package com.facebook.ads;

public final class AdSize {
    @Deprecated
    public static final AdSize BANNER_320_50 = new AdSize(320, 50);
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);
    public static final AdSize INTERSTITIAL = new AdSize(0, 0);
    private final int height;
    private final int width;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * True for the same object; otherwise the classes must match and both width and height must
     * agree, and null gives false.
     */
    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            if (o != null && getClass() == o.getClass()) {
                AdSize other = (AdSize) o;
                if (this.width != other.width) {
                    result = false;
                } else if (this.height != other.height) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Agrees with equals. For example, BANNER_HEIGHT_50 gives -1 * 31 + 50 = 19.
        return (this.width * 31) + this.height;
    }
}
