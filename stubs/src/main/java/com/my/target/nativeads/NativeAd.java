// Stand-in for the myTarget SDK's native ad (no registry serves the SDK): loads on the main looper.
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.ads.CustomParams;
import com.my.target.nativeads.banners.NativePromoBanner;

public class NativeAd {
    /** Set by tests to make every myTarget native load fail. */
    public static boolean noFill;
    private final int slotId;
    private NativeAdListener listener;
    private NativePromoBanner banner;
    private View registered;

    public interface NativeAdListener {
        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);
    }

    /**
     * The context and params are ignored and no request is made, unlike the myTarget SDK, which
     * sends its ad request with this targeting.
     */
    public NativeAd(int slotId, Context context, CustomParams params) {
        this.slotId = slotId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final NativeAdListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                target.onNoAd("no ad for slot " + slotId, this);
            } else {
                banner = new NativePromoBanner("myTarget ad " + slotId);
                target.onLoad(this);
            }
        });
    }

    public Object getBanner() {
        return banner;
    }

    public void registerView(View view) {
        registered = view;
        view.setOnClickListener(v -> {
            if (listener != null) listener.onClick(this);
        });
    }

    public void unregisterView() {
        if (registered != null) registered.setOnClickListener(null);
        registered = null;
    }
}
