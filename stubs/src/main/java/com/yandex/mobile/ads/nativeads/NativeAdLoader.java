// Stand-in for the Yandex Mobile Ads SDK's native ad loader (no registry serves the SDK): loads on the main looper.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;

public class NativeAdLoader {
    /** Set by tests to make every Yandex native load fail. */
    public static boolean noFill;
    private final NativeAdLoaderConfiguration configuration;
    private OnLoadListener listener;

    public interface OnLoadListener {
        void onAdFailedToLoad(AdRequestError error);

        void onAppInstallAdLoaded(NativeAppInstallAd ad);

        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeAdLoader(Context context, NativeAdLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill)
                listener.onAdFailedToLoad(new AdRequestError(4, "No fill"));
            else
                listener.onContentAdLoaded(new NativeContentAd("Yandex ad " + configuration.blockId));
        });
    }
}
