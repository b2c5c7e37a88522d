// Stand-in for the TapSense SDK's interstitial (no registry serves the SDK): loads on the main looper, shows a dialog.
package com.tapsense.android.publisher;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Requests resolve on the main looper from the static noFill flag alone, with no network request;
 * the ad unit, keywords and video listener are ignored, and showing opens a text dialog.
 */
public class TapSenseInterstitial {
    /** Set by tests to make every TapSense request fail. */
    public static boolean noFill;
    private final Activity activity;
    private TapSenseInterstitialListener listener;
    private boolean ready;
    private boolean destroyed;

    public TapSenseInterstitial(Activity activity, String adUnitId, TSKeywordMap keywordMap) {
        this.activity = activity;
    }

    public void setListener(TapSenseInterstitialListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(TapSenseVideoListener listener) {
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed)
                return;
            if (noFill) {
                listener.onInterstitialFailedToLoad(this, TSErrorCode.NO_FILL);
            } else {
                ready = true;
                listener.onInterstitialLoaded(this);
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
        TapSenseInterstitialListener listener = this.listener;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("TapSense ad");
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onInterstitialDismissed(this));
        dialog.show();
        listener.onInterstitialShown(this);
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
