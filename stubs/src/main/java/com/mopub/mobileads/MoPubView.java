// Stand-in for the MoPub SDK's banner view (no registry serves the SDK): loads on the main looper, shows its text.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class MoPubView extends TextView {
    /** Set by tests to make every MoPub banner load fail. */
    public static boolean noFill;
    private BannerAdListener listener;
    private String adUnitId;
    private boolean destroyed;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
        setOnClickListener(v -> listener.onBannerClicked(this));
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Ignored, so a loaded banner never refreshes as MoPub's would.
     */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setKeywords(String keywords) {
    }

    /**
     * No network: one main-looper post fails on the static flag or shows the ad unit id as text.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed)
                return;
            if (noFill) {
                listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            } else {
                setText("MoPub banner " + adUnitId);
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
