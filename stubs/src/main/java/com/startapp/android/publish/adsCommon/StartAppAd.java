// Stand-in for the StartApp SDK's full-screen ad (no registry serves the SDK): loads on the main looper (a video in rewarded mode), shows a dialog.
package com.startapp.android.publish.adsCommon;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppAd extends Ad {
    /** Set by tests to make every StartApp load fail. */
    public static boolean noFill;
    private final Context context;
    private VideoListener videoListener;
    private boolean ready;
    private Dialog dialog;

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
        this.context = context;
    }

    /**
     * This is empty because the stub never shows a splash ad, whereas the StartApp SDK shows one
     * at app launch unless this is called.
     */
    public static void disableSplash() {
    }

    /**
     * This is empty as well, since no interstitial shows here unless showAd is called, while the
     * SDK otherwise inserts interstitials between activities on its own.
     */
    public static void disableAutoInterstitial() {
    }

    public void loadAd(AdPreferences preferences, AdEventListener listener) {
        loadAd(null, preferences, listener);
    }

    public void loadAd(AdEventListener listener) {
        loadAd(null, null, listener);
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        loadAd(mode, null, listener);
    }

    public void loadAd(AdMode mode, AdPreferences preferences, AdEventListener listener) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                errorMessage = "No fill";
                listener.onFailedToReceiveAd(this);
            } else {
                type = mode == AdMode.REWARDED_VIDEO ? AdType.VIDEO : AdType.INTERSTITIAL;
                ready = true;
                listener.onReceiveAd(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void showAd(AdDisplayListener listener) {
        if (!ready) {
            notDisplayedReason = "AD_NOT_READY";
            listener.adNotDisplayed(this);
            return;
        }
        ready = false;
        boolean video = type == AdType.VIDEO;
        dialog = new Dialog(context);
        TextView ad = new TextView(context);
        ad.setText("StartApp ad");
        ad.setOnClickListener(v -> listener.adClicked(this));
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> {
            if (video && videoListener != null)
                videoListener.onVideoCompleted();
            listener.adHidden(this);
        });
        dialog.show();
        listener.adDisplayed(this);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void close() {
        if (dialog != null)
            dialog.dismiss();
    }
}
