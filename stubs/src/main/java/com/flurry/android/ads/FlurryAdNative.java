// Stand-in for the Flurry SDK's native ad (no registry serves the SDK): fetches on the main looper.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FlurryAdNative {
    /** Set by tests to make every Flurry native fetch fail. */
    public static boolean noFill;
    private FlurryAdNativeListener listener;

    public FlurryAdNative(Context context, String adSpace) {
    }

    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill)
                listener.onError(this, FlurryAdErrorType.FETCH, 20);
            else
                listener.onFetched(this);
        });
    }
}
