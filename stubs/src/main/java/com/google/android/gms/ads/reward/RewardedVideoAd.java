// Stand-in for the AdMob SDK's rewarded video ad (no registry serves the SDK): loads on the main looper, plays as a dialog, rewards on close.
package com.google.android.gms.ads.reward;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRequest.noFill) {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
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
        ad.setText("AdMob rewarded video");
        ad.setOnClickListener(v -> listener.onRewardedVideoAdLeftApplication());
        dialog.setContentView(ad);
        // Grants the reward on every dismissal, however soon, whereas AdMob rewards only a watched
        // video.
        dialog.setOnDismissListener(d -> {
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        });
        dialog.show();
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
    }
}
