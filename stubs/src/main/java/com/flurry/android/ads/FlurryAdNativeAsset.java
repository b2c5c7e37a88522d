// Stand-in for the Flurry SDK's native ad asset (no registry serves the SDK).
package com.flurry.android.ads;

public class FlurryAdNativeAsset {
    private final String value;

    FlurryAdNativeAsset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
