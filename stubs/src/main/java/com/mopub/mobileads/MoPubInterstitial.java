// Stand-in for the MoPub SDK's interstitial (no registry serves the SDK): loads on the main looper, shows a dialog.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class MoPubInterstitial {
    /** Set by tests to make every MoPub load fail. */
    public static boolean noFill;
    private final Activity activity;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setKeywords(String keywords) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * No network: the main-looper post fails on the static flag or marks the ad ready; the ad unit
     * id from the constructor is dropped.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed)
                return;
            if (noFill) {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            } else {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready)
            return;
        ready = false;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("MoPub ad");
        ad.setOnClickListener(v -> listener.onInterstitialClicked(this));
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onInterstitialDismissed(this));
        dialog.show();
        listener.onInterstitialShown(this);
    }

    /**
     * Only blocks a pending load's callback and clears readiness; a dialog already showing stays
     * open.
     */
    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
