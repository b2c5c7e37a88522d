// Stand-in for the Smaato SDK's interstitial (no registry serves the SDK): loads on the main looper, shows a dialog.
package com.smaato.soma.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.smaato.soma.AdSettings;
import com.smaato.soma.internal.requests.settings.UserSettings;

public class Interstitial {
    /** Set by tests to make every Smaato load fail. */
    public static boolean noFill;
    private final Activity activity;
    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public Interstitial(Activity activity) {
        this.activity = activity;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    /**
     * The ad settings are never read and the outcome comes from noFill alone, unlike the Smaato
     * SDK, which requests an ad for the configured publisher and adspace.
     */
    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed)
                return;
            if (noFill) {
                listener.onFailedToLoadAd();
            } else {
                ready = true;
                listener.onReadyToShow();
            }
        });
    }

    public boolean isInterstitialReady() {
        return ready;
    }

    public void show() {
        if (!ready)
            return;
        ready = false;
        InterstitialAdListener listener = this.listener;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("Smaato ad");
        ad.setOnClickListener(v -> {
            listener.onWillOpenLandingPage();
            dialog.dismiss();
        });
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onWillClose());
        listener.onWillShow();
        dialog.show();
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
