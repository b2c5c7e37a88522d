// Stand-in for the InMobi SDK's native ad (no registry serves the SDK): loads on the main looper, content as JSON.
package com.inmobi.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class InMobiNative {
    /** Set by tests to make every InMobi native load fail. */
    public static boolean noFill;
    private static final Map<View, InMobiNative> bound = new WeakHashMap<>();
    private final long placementId;
    private final NativeAdListener listener;
    private String content;

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdDismissed(InMobiNative ad);

        void onAdDisplayed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }

    public InMobiNative(Activity activity, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No Fill"));
                return;
            }
            content = "{\"title\":\"InMobi ad " + placementId + "\",\"description\":\"Native ad from InMobi\","
                    + "\"cta\":\"Install\",\"landingURL\":\"market://search?q=inmobi+" + placementId + "\",\"rating\":4}";
            listener.onAdLoadSucceeded(this);
        });
    }

    /**
     * Gives the fixed JSON string built at load time, not content served by InMobi.
     */
    public Object getAdContent() {
        return content;
    }

    public void reportAdClick(Map<String, String> params) {
        listener.onUserLeftApplication(this);
    }

    public static void bind(View view, InMobiNative ad) {
        bound.put(view, ad);
        ad.listener.onAdDisplayed(ad);
    }

    public static void unbind(View view) {
        InMobiNative ad = bound.remove(view);
        if (ad != null)
            ad.listener.onAdDismissed(ad);
    }
}
