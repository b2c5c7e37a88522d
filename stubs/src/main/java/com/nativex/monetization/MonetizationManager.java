// Stand-in for the NativeX SDK's manager (no registry serves the SDK): sessions and fetches complete on the main looper, ads show as a dialog.
package com.nativex.monetization;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;

import java.util.HashMap;
import java.util.Map;

public class MonetizationManager {
    /** Set by tests to make every NativeX fetch find no ad. */
    public static boolean noFill;
    private static final Map<String, OnAdEventV2> readyAds = new HashMap<>();
    private static final Map<String, Dialog> shownAds = new HashMap<>();
    private static RewardListener rewardListener;

    public static void createSession(Activity activity, String appId, SessionListener listener) {
        // Every session succeeds on the next main-loop turn, with the app id reported as the
        // session id, while the NativeX SDK contacts its server and can fail.
        new Handler(Looper.getMainLooper()).post(() -> listener.createSessionCompleted(true, false, appId));
    }

    public static void fetchAd(Activity activity, String placement, OnAdEventV2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onEvent(AdEvent.NO_AD, null, "No ad");
            } else {
                readyAds.put(placement, listener);
                listener.onEvent(AdEvent.FETCHED, null, null);
            }
        });
    }

    public static boolean isAdReady(String placement) {
        return readyAds.containsKey(placement);
    }

    public static void showReadyAd(Activity activity, String placement, OnAdEventV2 showListener) {
        OnAdEventV2 listener = readyAds.remove(placement);
        if (listener == null)
            return;
        listener.onEvent(AdEvent.BEFORE_DISPLAY, null, null);
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("NativeX ad");
        ad.setOnClickListener(v -> listener.onEvent(AdEvent.USER_NAVIGATES_OUT_OF_APP, null, null));
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> {
            shownAds.remove(placement);
            if (rewardListener != null)
                rewardListener.onRedeem(new RedeemRewardData());
            listener.onEvent(AdEvent.DISMISSED, null, null);
        });
        shownAds.put(placement, dialog);
        dialog.show();
    }

    public static void update(Activity activity) {
    }

    public static void dismissAd(String placement) {
        Dialog dialog = shownAds.get(placement);
        if (dialog != null)
            dialog.dismiss();
    }

    public static void setRewardListener(RewardListener listener) {
        rewardListener = listener;
    }
}
