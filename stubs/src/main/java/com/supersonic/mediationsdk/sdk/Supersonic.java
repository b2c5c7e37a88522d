// Stand-in for the Supersonic SDK's mediation agent (no registry serves the SDK): loads on the main looper, shows a dialog.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

/**
 * Imitates the Supersonic agent with no network: init and load callbacks are posted to the main
 * looper, and loads and video availability fail only when the static noFill flag is set. Showing
 * opens a plain text dialog whose dismissal ends the ad and always grants the reward. Age, gender
 * and pause are ignored, unlike the SDK, which serves real ads.
 */
public class Supersonic {
    /** Set by tests to make every Supersonic load fail. */
    public static boolean noFill;
    private Activity activity;
    private InterstitialListener interstitialListener;
    private RewardedVideoListener rewardedVideoListener;
    private boolean interstitialReady;
    private boolean rewardedVideoAvailable;

    Supersonic() {
    }

    public void setAge(int age) {
    }

    public void setGender(String gender) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public void initInterstitial(Activity activity, String appKey, String userId) {
        this.activity = activity;
        new Handler(Looper.getMainLooper()).post(() -> interstitialListener.onInterstitialInitSuccess());
    }

    public void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                interstitialListener.onInterstitialLoadFailed(new SupersonicError("No ads to show"));
            } else {
                interstitialReady = true;
                interstitialListener.onInterstitialReady();
            }
        });
    }

    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    public void showInterstitial() {
        if (!interstitialReady) {
            interstitialListener.onInterstitialShowFailed(new SupersonicError("No ads to show"));
            return;
        }
        interstitialReady = false;
        InterstitialListener listener = interstitialListener;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("Supersonic interstitial");
        ad.setOnClickListener(v -> listener.onInterstitialClick());
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onInterstitialClose());
        dialog.show();
        listener.onInterstitialOpen();
        listener.onInterstitialShowSuccess();
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        this.activity = activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            rewardedVideoListener.onRewardedVideoInitSuccess();
            rewardedVideoAvailable = !noFill;
            rewardedVideoListener.onVideoAvailabilityChanged(rewardedVideoAvailable);
        });
    }

    public boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public void showRewardedVideo() {
        if (!rewardedVideoAvailable) {
            rewardedVideoListener.onRewardedVideoShowFail(new SupersonicError("No ads to show"));
            return;
        }
        RewardedVideoListener listener = rewardedVideoListener;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("Supersonic rewarded video");
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> {
            listener.onVideoEnd();
            listener.onRewardedVideoAdRewarded(new Placement());
            listener.onRewardedVideoAdClosed();
        });
        dialog.show();
        listener.onRewardedVideoAdOpened();
        listener.onVideoStart();
    }

    public void onResume(Activity activity) {
        this.activity = activity;
    }

    public void onPause(Activity activity) {
    }
}
