// Stand-in for the Flurry SDK's native ad (no registry serves the SDK): holds what the native provider sets;
// the provider never asks it to fetch.
package com.flurry.android.ads;

import android.content.Context;

public class FlurryAdNative {
    private FlurryAdTargeting targeting;
    private FlurryAdNativeListener listener;

    public FlurryAdNative(Context context, String adSpace) {
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        this.targeting = targeting;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }
}
