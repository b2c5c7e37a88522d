// Stand-in for the Chartboost SDK (no registry serves the SDK): caches per location on the main looper, shows a dialog.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Fills each cache request locally on the main looper, never from a server as the Chartboost SDK
 * does, and fails all of them while noFill is set.
 */
public class Chartboost {
    /** Set by tests to make every Chartboost cache request fail. */
    public static boolean noFill;
    private static Activity activity;
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static Dialog dialog;

    /**
     * The app ID and signature are ignored here, while the Chartboost SDK sends them to its
     * servers when it starts.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.activity = activity;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void onCreate(Activity activity) {
        Chartboost.activity = activity;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        Chartboost.activity = activity;
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void cacheInterstitial(String location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            } else {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        if (!interstitials.remove(location))
            return;
        show("Chartboost interstitial", v -> delegate.didClickInterstitial(location), () -> delegate.didCloseInterstitial(location));
        delegate.didDisplayInterstitial(location);
    }

    public static boolean isAnyViewVisible() {
        return dialog != null && dialog.isShowing();
    }

    public static void cacheRewardedVideo(String location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            } else {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        if (!delegate.shouldDisplayRewardedVideo(location) || !rewardedVideos.remove(location))
            return;
        show("Chartboost rewarded video", v -> delegate.didClickRewardedVideo(location), () -> {
            delegate.didCompleteRewardedVideo(location, 1);
            delegate.didDismissRewardedVideo(location);
            delegate.didCloseRewardedVideo(location);
        });
        delegate.didDisplayRewardedVideo(location);
    }

    private static void show(String text, android.view.View.OnClickListener click, Runnable closed) {
        dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText(text);
        ad.setOnClickListener(click);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> closed.run());
        dialog.show();
    }
}
