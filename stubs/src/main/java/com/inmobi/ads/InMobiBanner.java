// Stand-in for the InMobi SDK's banner view (no registry serves the SDK): loads on the main looper, shows its text.
package com.inmobi.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Map;

public class InMobiBanner extends TextView {
    /** Set by tests to make every InMobi banner load fail. */
    public static boolean noFill;
    private final long placementId;
    private BannerAdListener listener;

    public interface BannerAdListener {
        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
    }

    public InMobiBanner(Activity activity, long placementId) {
        super(activity);
        this.placementId = placementId;
        setOnClickListener(v -> listener.onAdInteraction(this, null));
    }

    public void setKeywords(String keywords) {
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, so this banner never refreshes itself as an InMobi banner can.
     */
    public void setEnableAutoRefresh(boolean enabled) {
    }

    /**
     * No network: one main-looper post fails on the static flag or shows the placement id as text.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No Fill"));
                return;
            }
            setText("InMobi banner " + placementId);
            listener.onAdLoadSucceeded(this);
        });
    }
}
