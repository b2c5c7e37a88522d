// Stand-in for the RevMob SDK's fullscreen ad (no registry serves the SDK): loads on the main looper, shows a dialog.
package com.revmob.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {
    public static final int FULLSCREEN = 0, VIDEO = 1, REWARDED = 2;
    private final Activity activity;
    private final RevMobAdsListener listener;
    private final int kind;
    private boolean loaded;

    public RevMobFullscreen(Activity activity, RevMobAdsListener listener, int kind) {
        this.activity = activity;
        this.listener = listener;
        this.kind = kind;
        // The outcome rests on RevMob.noFill alone, unlike the RevMob SDK, which requests the ad
        // from its server.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (RevMob.noFill) {
                listener.onRevMobAdNotReceived("No ad");
                return;
            }
            loaded = true;
            if (kind == VIDEO)
                listener.onRevMobVideoLoaded();
            else if (kind == REWARDED)
                listener.onRevMobRewardedVideoLoaded();
            else
                listener.onRevMobAdReceived();
        });
    }

    public void show() {
        display(FULLSCREEN);
    }

    public void showVideo() {
        display(VIDEO);
    }

    public void showRewardedVideo() {
        display(REWARDED);
    }

    private void display(int requested) {
        if (!loaded || requested != kind)
            return;
        loaded = false;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("RevMob ad");
        ad.setOnClickListener(v -> listener.onRevMobAdClicked());
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> {
            if (kind == VIDEO)
                listener.onRevMobVideoFinished();
            else if (kind == REWARDED)
                listener.onRevMobRewardedVideoCompleted();
            listener.onRevMobAdDismissed();
        });
        dialog.show();
        if (kind == VIDEO)
            listener.onRevMobVideoStarted();
        else if (kind == REWARDED)
            listener.onRevMobRewardedVideoStarted();
        else
            listener.onRevMobAdDisplayed();
    }
}
