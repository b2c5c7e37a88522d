// Stand-in for the AppLovin SDK's rewarded interstitial (no registry serves the SDK): preloads on the main looper, plays as a dialog, rewards on close.
package com.applovin.adview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdType;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private final AppLovinAd ad = new AppLovinAd(AppLovinAdType.INCENTIVIZED);
    private boolean ready;
    private Dialog dialog;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !AppLovinSdk.noFill;
            if (ready)
                listener.adReceived(ad);
            else
                listener.failedToReceiveAd(204);
        });
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    public void show(Activity activity, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener) {
        if (!ready)
            return;
        ready = false;
        dialog = new Dialog(activity);
        TextView view = new TextView(activity);
        view.setText("AppLovin rewarded video");
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            // Every dismissal reports a fully watched view and a verified reward, unlike the
            // AppLovin SDK, which reports what was actually watched and verifies the reward with
            // its server.
            playbackListener.videoPlaybackEnded(ad, 100, true);
            rewardListener.userRewardVerified(ad, new HashMap<String, String>());
            displayListener.adHidden(ad);
        });
        dialog.show();
        displayListener.adDisplayed(ad);
        playbackListener.videoPlaybackBegan(ad);
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
