// Stand-in for the Woobi SDK's entry point (no registry serves the SDK): initializes on the main looper.
package com.woobi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Woobi {
    /** Set by tests to make Woobi fail to initialize and to cache ads. */
    public static boolean noFill;
    static WoobiEventListener listener;

    public static void init(Activity activity, String appId, WoobiEventListener listener) {
        Woobi.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill)
                listener.onError(new WoobiError("Initialization failed"));
            else
                listener.onInitialized();
        });
    }

    public static WoobiPopupAd getWoobiDisplayAd(Activity activity, String appId) {
        return new WoobiPopupAd(activity);
    }

    public static WoobiVidgetAd getWoobiVidgetAd(Activity activity, String appId) {
        return new WoobiVidgetAd(activity);
    }
}
