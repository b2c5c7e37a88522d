// Stand-in for the Avocarrot SDK's native (custom) ad loader (no registry serves the SDK): loads on the main looper.
package com.avocarrot.androidsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class AvocarrotCustom {
    /** Set by tests to make every Avocarrot native load fail. */
    public static boolean noFill;
    /** Base URL (this machine) the stand-in's ads send their impressions to; null sends none. */
    public static String trackingServer;
    private final String placement;
    private AvocarrotCustomListener listener = new AvocarrotCustomListener();

    public AvocarrotCustom(Context context, String placement, String tag) {
        this.placement = placement;
    }

    public void setListener(AvocarrotCustomListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill)
                listener.onAdError(new AdError("No fill for " + placement));
            else
                listener.onAdLoaded(Collections.singletonList(new CustomModel(placement,
                        trackingServer == null ? null : trackingServer + "/impression?placement=" + placement)));
        });
    }
}
