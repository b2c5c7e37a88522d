/*
 * Holds the WelviToContext for native ads, builds the provider selector and the "native" provider
 * queue, and forwards load outcomes to the context's availability listener.
 * createProviderPriorityList must run before getProvider or isInitialized can work, since the
 * selector and the queue are both null until then.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;

import java.util.List;

public class NativeAdsManager {

    private NativeAdProviderSelectorBase providerSelector;
    private List<String> providerQueue;

    private WelviToContext aContext;

    /**
     * If no availability listener is set, both notifications are dropped.
     */
    public void notifyNativeLoad() {
        if (aContext.getOnNativeAdsAvailabilityListener() != null)
            aContext.getOnNativeAdsAvailabilityListener().onAvailable();
    }

    public void notifyNativeLoadFail(String error) {
        if (aContext.getOnNativeAdsAvailabilityListener() != null)
            aContext.getOnNativeAdsAvailabilityListener().onError(error);
    }


    public NativeAdsManager(WelviToContext aContext) {
        if (aContext == null)
            throw new IllegalArgumentException("WelviToContext can't be null");

        this.aContext = aContext;
    }

    public WelviToContext getWelviToContext() {
        return this.aContext;
    }

    public void createProviderPriorityList() {
        providerSelector = new NativeAdProviderSelectorBase();
        // If the map has no "native" entry, the queue stays null and isInitialized returns false.
        providerQueue = aContext.getProvidersQueues().get("native");
    }

    public boolean isInitialized() {
        return getProviderQueue() != null;
    }

    public void loadAd(Context context, final WelviToNative.AdLoadListener listener) {
        WelviToNative.loadAd(this, context, listener);
    }

    protected List<String> getProviderQueue() {
        return this.providerQueue;
    }

    protected NativeAdProvider getProvider(Context context, AdProviderDTO providerDTO, NativeAdProvider.OnAdLoadListener listener) {
        // The DTO carries the id as a string, so a non-numeric value throws NumberFormatException
        // here.
        int id = Integer.parseInt(providerDTO.getProviderId());
        return providerSelector.create(context, id, providerDTO, this, listener);
    }

}
