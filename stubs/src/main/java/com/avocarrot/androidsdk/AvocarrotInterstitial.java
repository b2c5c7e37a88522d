// Stand-in for the Avocarrot SDK's interstitial (no registry serves the SDK): loads on the main looper, shows a dialog.
package com.avocarrot.androidsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AvocarrotInterstitial {
    /** Set by tests to make every Avocarrot load fail. */
    public static boolean noFill;
    private final Activity activity;
    private AvocarrotInterstitialListener listener = new AvocarrotInterstitialListener();
    private boolean ready;

    /**
     * The app id and placement are ignored here, whereas the Avocarrot SDK uses them to request
     * the ad.
     */
    public AvocarrotInterstitial(Activity activity, String appId, String placement) {
        this.activity = activity;
    }

    public void setListener(AvocarrotInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onAdError(new AdError("No fill"));
            } else {
                ready = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready)
            return;
        ready = false;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("Avocarrot ad");
        ad.setOnClickListener(v -> listener.onAdClicked());
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onAdDismissed());
        dialog.show();
        listener.onAdDisplayed();
    }
}
