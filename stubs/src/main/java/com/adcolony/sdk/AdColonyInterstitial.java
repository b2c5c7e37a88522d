// Stand-in for the AdColony SDK's interstitial (no registry serves the SDK): shows a dialog, rewards on close.
package com.adcolony.sdk;

import android.app.Dialog;
import android.widget.TextView;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    public void show() {
        if (shown)
            return;
        shown = true;
        Dialog dialog = new Dialog(AdColony.activity);
        TextView ad = new TextView(AdColony.activity);
        ad.setText("AdColony ad");
        dialog.setContentView(ad);
        // Rewards on any dismissal, unlike the AdColony SDK, which rewards only a completed view.
        dialog.setOnDismissListener(d -> {
            if (AdColony.rewardListener != null)
                AdColony.rewardListener.onReward(new AdColonyReward());
            listener.onClosed(this);
        });
        dialog.show();
        listener.onOpened(this);
    }
}
