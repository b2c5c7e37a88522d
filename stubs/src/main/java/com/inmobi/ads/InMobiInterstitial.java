// Stand-in for the InMobi SDK's interstitial (no registry serves the SDK): loads on the main looper, shows a dialog, reports the reward action on close for a rewarded placement only.
package com.inmobi.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {
    /** Set by tests to make every InMobi load fail. */
    public static boolean noFill;
    /** Set by tests whose placement is a rewarded one. */
    public static boolean rewarded;
    private final Activity activity;
    private final InterstitialAdListener2 listener;
    private boolean ready;

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    public InMobiInterstitial(Activity activity, long placementId, InterstitialAdListener2 listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No Fill"));
            } else {
                listener.onAdReceived(this);
                ready = true;
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows a plain text dialog instead of InMobi's full-screen ad; without a loaded ad it only
     * reports the display failure.
     */
    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        listener.onAdWillDisplay(this);
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("InMobi ad");
        ad.setOnClickListener(v -> {
            listener.onAdInteraction(this, new HashMap<>());
            listener.onUserLeftApplication(this);
        });
        dialog.setContentView(ad);
        // Whether the reward fires comes from the static rewarded flag, not from the placement,
        // whose id the constructor drops.
        dialog.setOnDismissListener(d -> {
            if (rewarded)
                listener.onAdRewardActionCompleted(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
        dialog.show();
        listener.onAdDisplayed(this);
    }
}
