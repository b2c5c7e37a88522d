/*
 * One asynchronous config request drives start-up, and the order of steps on success matters: the
 * context is filled first, because the in-house check and every manager read its queues. Then the
 * waterfall is marked ready, in-house ads start if any queue names them, and a provider list is
 * built for each ad type whose mask bit is set. Banners are not built here; each WelviToBanner
 * builds its own providers from the "banner" queue when attached. On error, each requested
 * interstitial-style type and native ads are told of the failure.
 */
package co.welvito.init;

import android.app.Activity;

import co.welvito.common.AdProvider;
import co.welvito.common.WelviToContext;
import co.welvito.inhouse.WelviToInHouse;
import co.welvito.interstitialads.InterstitialAdProviderPopulateBase;
import co.welvito.interstitialads.InterstitialListener;
import co.welvito.interstitialads.rewarded.RewardedAdProviderPopulateBase;
import co.welvito.logger.AdsATALog;
import co.welvito.requests.RequestManager;
import co.welvito.requests.ServerRequestCallback;
import co.welvito.requests.ServerResponseStatus;

import java.util.List;

import org.json.JSONObject;

/**
 * Start-up of the SDK: fetches the config for the ad types of the mask, hands it to the context,
 * starts the in-house ads when a queue names them and builds each ad type's provider list. A
 * config error reaches the host as onInterstitialFailLoad(adType, status) and native's onError(status).
 */
final class AdTypeInitializer implements AdType {

    private final WelviTo welvito;

    AdTypeInitializer(WelviTo welvito) {
        this.welvito = welvito;
    }

    void initializeSDK(final Activity activity, final int mask) {
        final WelviToContext aContext = welvito.getWelviToContext();
        RequestManager.getCredentials(aContext, aContext.getSdkKey(), mask, new ServerRequestCallback() {
            @Override
            public void onTaskDone(JSONObject credentials) {
                AdsATALog.logLongText(credentials.toString());
                // Must run first: everything below reads the provider queues this fills.
                aContext.prepareProviders(credentials);
                aContext.setIsModerated(credentials.optBoolean("moderated"));
                boolean inHouse = false;
                // In-house is used if any type's queue names it; for example, a video queue alone
                // listing it still sets the flag.
                for (List<String> queue : aContext.getProvidersQueues().values()) {
                    inHouse |= queue.contains(AdProvider.ADCELINHOUSE);
                }
                aContext.setIsInHouseUsed(inHouse);
                aContext.setIsWaterFallInitialized(true);
                if (inHouse) {
                    WelviToInHouse.initializeSDK(activity, aContext.getSdkKey(), mask);
                }
                // MASK_BANNER has no branch here; the banner's providers come from WelviToBanner
                // and BannerAdsManager.
                if ((mask & WelviTo.MASK_IMAGE) != 0)
                    aContext.getImageAdsManager().createProviderPriorityLists(IMAGE, new InterstitialAdProviderPopulateBase(aContext, IMAGE));
                if ((mask & WelviTo.MASK_VIDEO) != 0)
                    aContext.getVideoAdsManager().createProviderPriorityLists(VIDEO, new InterstitialAdProviderPopulateBase(aContext, VIDEO));
                if ((mask & WelviTo.MASK_INTERSTITIAL) != 0)
                    aContext.getInterstitialAdsManager().createProviderPriorityLists(INTERSTITIAL, new InterstitialAdProviderPopulateBase(aContext, INTERSTITIAL));
                if ((mask & WelviTo.MASK_REWARDED) != 0)
                    aContext.getRewardedAdsManager().createProviderPriorityLists(REWARDED, new RewardedAdProviderPopulateBase(aContext, REWARDED));
                if ((mask & WelviTo.MASK_NATIVE) != 0) {
                    aContext.getNativeAdsManager().createProviderPriorityList();
                    // Notifying reaches the host's OnNativeAdsAvailabilityListener as onAvailable,
                    // or onError with the message.
                    if (aContext.getNativeAdsManager().isInitialized()) aContext.getNativeAdsManager().notifyNativeLoad();
                    else aContext.getNativeAdsManager().notifyNativeLoadFail("No native providers");
                }
            }

            @Override
            public void onTaskError(String message, ServerResponseStatus status) {
                AdsATALog.i("WelviToSDK: initialization failed: " + message);
                InterstitialListener listener = aContext.getInterstitialListener();
                String[] types = {IMAGE, VIDEO, INTERSTITIAL, REWARDED};
                int[] masks = {WelviTo.MASK_IMAGE, WelviTo.MASK_VIDEO, WelviTo.MASK_INTERSTITIAL, WelviTo.MASK_REWARDED};
                for (int i = 0; i < types.length; i++) {
                    // Without an interstitial listener the four types fail silently, while native
                    // below is still notified; the reason is the status enum's constant name.
                    if (listener != null && (mask & masks[i]) != 0) listener.onInterstitialFailLoad(types[i], status.name());
                }
                if ((mask & WelviTo.MASK_NATIVE) != 0) aContext.getNativeAdsManager().notifyNativeLoadFail(status.name());
            }
        });
    }
}
