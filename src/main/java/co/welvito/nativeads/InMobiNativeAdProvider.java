/*
 * Loads InMobi native ads for the placement id in the provider's app key, after initializing the
 * InMobi SDK with the provider's app id. It needs an Activity context: the constructor checks for
 * one, and loadAd casts context to Activity. nativeAd marks the request in flight, and both load
 * callbacks clear it so the next loadAd can start again.
 */
package co.welvito.nativeads;

import android.app.Activity;
import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

public final class InMobiNativeAdProvider extends NativeAdProvider implements InMobiNative.NativeAdListener {

    private String placementId;
    private InMobiNative nativeAd;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.inmobi.ads.InMobiNative");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected InMobiNativeAdProvider(Context ctx, Integer providerId, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(ctx, providerId, provider, nativeAdsManager, onAdLoadListener);
        // Without an Activity the failure is reported and neither the SDK nor placementId is set,
        // so loadAd later does nothing.
        if (!(ctx instanceof Activity)) {
            onAdLoadListener.onLoadAdFailed("InMobi native load fail. Need Activity", provider);
            return;
        }

        InMobiSdk.init((Activity)ctx, provider.getAppId());

        placementId = provider.getAppKey();

        if (placementId == null || placementId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("InMobi native load fail. PLACEMENT_ID is empty", provider);
        }
    }

    @Override
    public final void loadAd() {
        if (nativeAd == null) {
            if (placementId != null && placementId.length() > 0) {
                // The placement id must be a decimal number; it is parsed as a long, e.g. "1234"
                // gives 1234L.
                nativeAd = new InMobiNative((Activity)context, Long.parseLong(placementId), this);

                WelviToContext adceContext = nativeAdsManager.getWelviToContext();
                // Keywords from the shared WelviToContext are passed on as they are.
                String keywords = adceContext.getTargetingParam("keywords");
                nativeAd.setKeywords(keywords);

                nativeAd.load();
            }
        }
    }

    @Override
    public final void onAdLoadSucceeded(InMobiNative inMobiNative) {
        InMobiNativeAd nativeAd = new InMobiNativeAd(context, inMobiNative);
        onAdLoadListener.onLoadAdSuccess(nativeAd, provider);
        this.nativeAd = null;
    }

    @Override
    public final void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
        String errorMessage = "InMobi: " + status.getMessage();
        // NO_FILL is reported as "No Fill"; other statuses keep the "InMobi: " prefix with the SDK
        // message.
        if (status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
            errorMessage = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(errorMessage, provider);
        this.nativeAd = null;
    }

    @Override
    public final void onAdDismissed(InMobiNative inMobiNative) {

    }

    @Override
    public final void onAdDisplayed(InMobiNative inMobiNative) {

    }

    @Override
    public final void onUserLeftApplication(InMobiNative inMobiNative) {

    }
}
