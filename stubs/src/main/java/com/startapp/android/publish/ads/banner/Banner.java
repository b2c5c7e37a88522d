// Stand-in for the StartApp SDK's banner view (no registry serves the SDK): loads on the main looper once created,
// shows its text.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.startapp.android.publish.common.model.AdPreferences;

public class Banner extends TextView {
    /** Set by tests to make every StartApp banner load fail. */
    public static boolean noFill;
    private BannerListener listener;

    public Banner(Context context, AdPreferences preferences) {
        super(context);
        setOnClickListener(v -> listener.onClick(this));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onFailedToReceiveAd(this);
            } else {
                setText("StartApp banner");
                listener.onReceiveAd(this);
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }

    public void showBanner() {
        setVisibility(View.VISIBLE);
    }
}
