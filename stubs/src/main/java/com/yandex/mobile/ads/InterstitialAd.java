// Stand-in for the Yandex Mobile Ads SDK's interstitial (no registry serves the SDK): loads on the main looper, shows a dialog.
package com.yandex.mobile.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    /** Set by tests to make every Yandex interstitial load fail. */
    public static boolean noFill;
    private final Context context;
    private InterstitialEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setBlockId(String blockId) {
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onInterstitialFailedToLoad(new AdRequestError(4, "No fill"));
            } else {
                loaded = true;
                listener.onInterstitialLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        Dialog dialog = new Dialog(context);
        TextView ad = new TextView(context);
        ad.setText("Yandex ad");
        ad.setOnClickListener(v -> listener.onAdLeftApplication());
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onInterstitialDismissed());
        dialog.show();
        listener.onInterstitialShown();
    }
}
