/*
 * Loads native ads from the Yandex SDK for the shared native-ad manager and reports each result to
 * the OnAdLoadListener. The constructor checks the provider's app key and app id. If either is
 * empty, it reports failure right away; otherwise it activates Yandex metrics with the key. loadAd
 * builds a request from the manager's targeting parameters and starts a NativeAdLoader with this
 * object as its listener. Each loader callback reports its outcome and clears mNativeAdLoader,
 * which is what lets the next loadAd start.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.TargetingParam;

import com.yandex.metrica.YandexMetrica;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;

public class YandexNativeAdProvider extends NativeAdProvider implements NativeAdLoader.OnLoadListener {

    private String mApiKey;
    private String mBlockId;
    /**
     * Non-null only while a load is in flight: loadAd starts nothing while it is set, and every
     * callback resets it to null.
     */
    private NativeAdLoader mNativeAdLoader = null;

    public YandexNativeAdProvider(Context context, Integer providerId, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener listener) {
        super(context, providerId, provider, nativeAdsManager, listener);

        mApiKey = provider.getAppKey();
        mBlockId = provider.getAppId();
        // Null and zero-length values both count as missing.
        boolean errorFoundKey = mApiKey == null || mApiKey.length() == 0;
        boolean errorFoundId = mBlockId == null || mBlockId.length() == 0;
        if (errorFoundKey || errorFoundId) {
            // The provider is still constructed in this case; loadAd repeats the same checks and
            // then does nothing, so no request is ever made.
            listener.onLoadAdFailed("Yandex native load fail. API_KEY or BLOCK_ID is empty", provider);
        } else {
            YandexMetrica.activate(context, mApiKey);
        }
    }

    /**
     * Checks only whether the Yandex ads class can be found on the classpath, returning false when
     * it cannot; it loads no ads.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.yandex.mobile.ads.MobileAds");
        } catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }

    @Override
    public void loadAd() {
        // A second call before a callback arrives is ignored, so two loaders never run in parallel
        // for one provider.
        if (mApiKey != null && mApiKey.length() > 0 && mBlockId != null && mBlockId.length() > 0
                && mNativeAdLoader == null) {
            WelviToContext welviToContext = nativeAdsManager.getWelviToContext();
            String interests = welviToContext.getTargetingParam("interests");
            String lat = welviToContext.getTargetingParam("latitude");
            String lon = welviToContext.getTargetingParam("longitude");

            AdRequest.Builder builder = new AdRequest.Builder();
            // Each targeting value is optional; "interests" becomes the context query only when it
            // is present.
            if (interests != null) {
                builder.withContextQuery(interests);
            }
            // A location is attached only when getLocation builds a non-null one from the latitude
            // and longitude strings.
            Location location = TargetingParam.getLocation(lat, lon);
            if (location != null) {
                builder.withLocation(location);
            }
            AdRequest adRequest = builder.build();

            // The block id comes from the provider's app id, and the loader asks for the medium
            // and large image sizes.
            NativeAdLoaderConfiguration.Builder loaderBuilder = new NativeAdLoaderConfiguration.Builder(mBlockId, true)
                    .setImageSizes(new String[]{"medium", "large"});

            NativeAdLoaderConfiguration nativeAdLoaderConfiguration = loaderBuilder.build();

            mNativeAdLoader = new NativeAdLoader(context, nativeAdLoaderConfiguration);
            // The listener is set before loadAd so that the result reaches this provider's
            // callbacks.
            mNativeAdLoader.setOnLoadListener(this);
            mNativeAdLoader.loadAd(adRequest);
        }
    }

    @Override
    public void onAdFailedToLoad(AdRequestError adRequestError) {
        String errorMessage = "Yandex: " + adRequestError.getDescription();
        // error code 4 means no fill
        if (adRequestError.getCode() == 4) errorMessage = "No Fill";
        // Apart from the no-fill case, the message keeps the SDK's own description after a
        // "Yandex: " prefix.
        onAdLoadListener.onLoadAdFailed(errorMessage, provider);
        // Clearing the loader lets a later loadAd call start a fresh request.
        mNativeAdLoader = null;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // App-install and content ads are both wrapped as YandexNativeAd, so the listener handles
        // a single ad type.
        YandexNativeAd ad = new YandexNativeAd(context, nativeAppInstallAd);
        onAdLoadListener.onLoadAdSuccess(ad, provider);
        mNativeAdLoader = null;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        YandexNativeAd ad = new YandexNativeAd(context, nativeContentAd);
        onAdLoadListener.onLoadAdSuccess(ad, provider);
        mNativeAdLoader = null;
    }
}
