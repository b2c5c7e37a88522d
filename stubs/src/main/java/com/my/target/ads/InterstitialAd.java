// Stand-in for the myTarget SDK's interstitial (no registry serves the SDK): loads on the main looper, shows a dialog.
package com.my.target.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    /** Set by tests to make every myTarget load find no ad. */
    public static boolean noFill;
    private final Activity activity;
    private InterstitialAdListener listener;
    private boolean loaded;
    private Dialog dialog;

    public interface InterstitialAdListener {
        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);
    }

    public InterstitialAd(int slotId, Activity activity, CustomParams params) {
        this.activity = activity;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            if (noFill) {
                listener.onNoAd("No ad", this);
            } else {
                loaded = true;
                listener.onLoad(this);
            }
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        InterstitialAdListener listener = this.listener;
        dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("myTarget ad");
        ad.setOnClickListener(v -> listener.onClick(this));
        dialog.setContentView(ad);
        // Reports video completion on every dismissal, even for this plain text ad.
        dialog.setOnDismissListener(d -> {
            listener.onVideoCompleted(this);
            listener.onDismiss(this);
        });
        dialog.show();
        listener.onDisplay(this);
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Only drops the listener, so a pending load posts nothing; an open dialog keeps the listener
     * it captured.
     */
    public void destroy() {
        listener = null;
    }
}
