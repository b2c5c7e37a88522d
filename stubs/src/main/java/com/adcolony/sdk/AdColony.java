// Stand-in for the AdColony SDK's entry point (no registry serves the SDK): requests are filled on the main looper.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    /** Set by tests to make every AdColony request go unfilled. */
    public static boolean noFill;
    static Activity activity;
    static AdColonyRewardListener rewardListener;

    public static void configure(Activity activity, String appId, String... zoneIds) {
        AdColony.activity = activity;
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill)
                listener.onRequestNotFilled(new AdColonyZone());
            else
                listener.onRequestFilled(new AdColonyInterstitial(listener));
        });
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }
}
