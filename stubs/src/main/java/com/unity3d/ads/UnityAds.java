// Stand-in for the Unity Ads SDK (no registry serves the SDK): initializes on the main looper, shows a dialog.
package com.unity3d.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class UnityAds {
    /** Set by tests to make Unity Ads initialize without ads. */
    public static boolean noFill;
    private static IUnityAdsListener listener;
    private static boolean ready;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !noFill;
            if (ready)
                listener.onUnityAdsReady(gameId);
            else
                listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No fill");
        });
    }

    public static boolean isReady(String placementId) {
        return ready;
    }

    public static void show(Activity activity, String placementId) {
        if (!ready)
            return;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("Unity ad");
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onUnityAdsFinish(placementId, FinishState.COMPLETED));
        dialog.show();
        listener.onUnityAdsStart(placementId);
    }
}
