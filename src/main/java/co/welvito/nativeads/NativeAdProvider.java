/*
 * Base for each ad-network provider: it holds the context, provider settings, manager and result
 * listener that subclasses use. Each concrete subclass implements loadAd to start a request, and
 * the subclasses here report its outcome through onAdLoadListener.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;

public abstract class NativeAdProvider {
    protected int providerId;
    protected Context context;
    protected AdProviderDTO provider;
    protected NativeAdsManager nativeAdsManager;
    protected OnAdLoadListener onAdLoadListener;

    public interface OnAdLoadListener {
        void onLoadAdFailed(String errorMessage, AdProviderDTO provider);
        void onLoadAdSuccess(NativeAd nativeAd, AdProviderDTO provider);
    }

    public NativeAdProvider(Context context, Integer providerId, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        this.context = context;
        // providerId is unboxed here, so a null Integer throws NullPointerException.
        this.providerId = providerId;
        this.provider = provider;
        this.nativeAdsManager = nativeAdsManager;
        this.onAdLoadListener = onAdLoadListener;
    }

    public int getProviderId(){
        return providerId;
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isRTB(){
        return false;
    }

    public abstract void loadAd();
}
