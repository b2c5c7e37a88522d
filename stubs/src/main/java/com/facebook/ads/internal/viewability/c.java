// Stand-in for the ad network SDK's viewability states, each with its code.
package com.facebook.ads.internal.viewability;

public enum c {
    UNKNOWN(0),
    AD_IS_NULL(1),
    INVALID_PARENT(2),
    INVALID_WINDOW(3),
    AD_IS_NOT_VISIBLE(4),
    INVALID_DIMENSIONS(5),
    AD_IS_TRANSPARENT(6),
    AD_OFFSCREEN_HORIZONTALLY(7),
    AD_OFFSCREEN_TOP(8),
    AD_OFFSCREEN_BOTTOM(9),
    SCREEN_OFF(10),
    IS_VIEWABLE(11);

    private final int code;

    c(int code) {
        this.code = code;
    }

    public final int a() {
        return this.code;
    }
}
