// Stand-in for the Yandex Mobile Ads SDK's banner view (no registry serves the SDK): loads on the main looper, shows its text.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AdView extends TextView {
    /** Set by tests to make every Yandex banner load fail. */
    public static boolean noFill;
    private String blockId;
    private AdEventListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> listener.onAdLeftApplication());
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed)
                return;
            if (noFill) {
                listener.onAdFailedToLoad(new AdRequestError(4, "No fill"));
            } else {
                setText("Yandex banner " + blockId);
                listener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
