// Stand-in for the RevMob SDK's banner view (no registry serves the SDK): loads on the main looper, shows its text.
package com.revmob.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;

public class RevMobBanner extends TextView {
    public RevMobBanner(Activity activity, RevMobAdsListener listener) {
        super(activity);
        setOnClickListener(v -> listener.onRevMobAdClicked());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (RevMob.noFill) {
                listener.onRevMobAdNotReceived("No fill");
            } else {
                setText("RevMob banner");
                listener.onRevMobAdReceived();
            }
        });
    }
}
