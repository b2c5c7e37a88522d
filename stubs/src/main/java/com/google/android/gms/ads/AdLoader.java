// Stand-in for the AdMob SDK's native ad loader (no registry serves the SDK): loads on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;

    AdLoader(String adUnitId, NativeContentAd.OnContentAdLoadedListener contentListener, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.contentListener = contentListener;
        this.adListener = adListener;
    }

    /**
     * Never contacts a server, unlike AdMob: one main-looper post either reports no fill when
     * AdRequest.noFill is set or delivers a fixed content ad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRequest.noFill) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                contentListener.onContentAdLoaded(new NativeContentAd("AdMob ad " + adUnitId));
                adListener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(android.content.Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, contentListener, adListener);
        }
    }
}
