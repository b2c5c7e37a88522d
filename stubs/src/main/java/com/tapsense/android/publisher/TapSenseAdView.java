// Stand-in for the TapSense SDK's banner view (no registry serves the SDK): loads on the main looper, shows its text.
package com.tapsense.android.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class TapSenseAdView extends TextView {
    /** Set by tests to make every TapSense banner load fail. */
    public static boolean noFill;
    private TapSenseAdViewListener listener;
    private String adUnitId;
    private boolean destroyed;

    public TapSenseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdViewListener(TapSenseAdViewListener listener) {
        this.listener = listener;
    }

    public void setAutoRefresh(boolean enabled) {
    }

    public void setKeywordMap(TSKeywordMap keywords) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed)
                return;
            if (noFill) {
                listener.onAdViewFailedToLoad(this, TSErrorCode.NO_FILL);
            } else {
                setText("TapSense banner " + adUnitId);
                listener.onAdViewLoaded(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
