// Stand-in for the Amazon Mobile Ads SDK's interstitial (no registry serves the SDK): loads on the main looper, shows a dialog.
package com.amazon.device.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd implements Ad {
    /** Set by tests to make every Amazon load fail. */
    public static boolean noFill;
    private final Activity activity;
    private DefaultAdListener listener = new DefaultAdListener();
    private boolean ready;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onAdFailedToLoad(this, new AdError("No Fill"));
            } else {
                ready = true;
                listener.onAdLoaded(this, new AdProperties());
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
        ad.setText("Amazon ad");
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onAdDismissed(this));
        dialog.show();
        listener.onAdExpanded(this);
    }
}
