// Stand-in for the Flurry SDK's interstitial (no registry serves the SDK): fetches on the main looper, shows a dialog.
package com.flurry.android.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class FlurryAdInterstitial {
    /** Set by tests to make every Flurry fetch fail. */
    public static boolean noFill;
    private final Context context;
    private FlurryAdInterstitialListener listener;
    private boolean fetched;

    /**
     * The ad space is ignored here, unlike Flurry, which fetches ads for it.
     */
    public FlurryAdInterstitial(Context context, String adSpace) {
        this.context = context;
    }

    /**
     * Targeting is dropped in this stub, unlike Flurry, which applies it to the ad request.
     */
    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onError(this, FlurryAdErrorType.FETCH, 20);
            } else {
                fetched = true;
                listener.onFetched(this);
            }
        });
    }

    public void displayAd() {
        if (!fetched) {
            listener.onError(this, FlurryAdErrorType.RENDER, 0);
            return;
        }
        fetched = false;
        Dialog dialog = new Dialog(context);
        TextView ad = new TextView(context);
        ad.setText("Flurry ad");
        ad.setOnClickListener(v -> listener.onClicked(this));
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onClose(this));
        dialog.show();
        listener.onDisplay(this);
    }

    public void destroy() {
        fetched = false;
    }
}
