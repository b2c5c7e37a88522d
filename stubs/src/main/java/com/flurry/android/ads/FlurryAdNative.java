// Stand-in for the Flurry SDK's native ad (no registry serves the SDK): fetches on the main looper, assets name the ad space.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class FlurryAdNative {
    /** Set by tests to make every Flurry native fetch fail. */
    public static boolean noFill;
    private final String adSpace;
    private FlurryAdTargeting targeting;
    private FlurryAdNativeListener listener;
    private View trackingView;

    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        this.targeting = targeting;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onError(this, FlurryAdErrorType.FETCH, 20);
            } else {
                listener.onFetched(this);
            }
        });
    }

    /** The named asset, or null if the ad has none. */
    public FlurryAdNativeAsset getAsset(String name) {
        switch (name) {
            case "headline":
                return new FlurryAdNativeAsset("Flurry ad " + adSpace);
            case "summary":
                return new FlurryAdNativeAsset("Native ad from Flurry");
            case "callToAction":
                return new FlurryAdNativeAsset("Install");
            default:
                return null;
        }
    }

    public void setTrackingView(View view) {
        trackingView = view;
        view.setOnClickListener(v -> listener.onClicked(this));
    }

    public void removeTrackingView() {
        if (trackingView != null) trackingView.setOnClickListener(null);
        trackingView = null;
    }
}
