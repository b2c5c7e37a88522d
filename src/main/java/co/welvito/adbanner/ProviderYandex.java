/*
 * Wraps the Yandex banner view as one banner provider. init activates the metrics library with the
 * chosen size's app key and starts the first load. loadNextAd builds a fresh view and request, and
 * the SDK's listener callbacks report the result through loadSuccess or failLoad. adToView
 * attaches the loaded view to the container, and updateProviderSDK passes lifecycle changes to the
 * current view. The single mAdView field is the shared state: each load replaces it and destroy
 * clears it.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;

import com.yandex.metrica.YandexMetrica;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

public class ProviderYandex extends BannerProviderBase
implements AdEventListener {

    /**
     * The only live banner view. It is null before the first load and after DESTROY, and while it
     * is null updateProviderSDK does nothing.
     */
    private AdView mAdView;
    private com.yandex.mobile.ads.AdSize mAdSize = AdSize.flexibleSize();

    /**
     * Checks whether the SDK is on the classpath by loading one of its classes by name. A
     * ClassNotFoundException leaves the result false.
     */
    static boolean isProviderInstalled() {
        boolean isInstalled = false;
        try {
            Class.forName("com.yandex.mobile.ads.MobileAds");
            isInstalled = true;
        } catch (ClassNotFoundException e) { }
        return isInstalled;
    }

    ProviderYandex(AdProviderDTO provider) {
        super(provider);
    }

    @Override
    void init(Context context) {
        YandexMetrica.activate(context, getBannerForView().getAppKey());
        // Loading starts only after activation, so the metrics library is active before the first
        // request goes out.
        loadNextAd();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction updateAction, final Activity activity) {
        if (mAdView != null)
            switch (updateAction) {
                case RESUME:  mAdView.resume();  break;
                case PAUSE:   mAdView.pause();    break;
                // DESTROY clears the field, so later RESUME or PAUSE calls do nothing until
                // loadNextAd creates a view again.
                case DESTROY: destroy(); break;
            }
    }

    private void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }


    @Override
    public void loadNextAd() {
        AdProviderDTO.BannerSize sz = getBannerForView();
        // The previous view is destroyed before a new one is made, so at most one view loads or
        // shows at a time.
        destroy();
        mAdView = new AdView(container.getContext());
        // The block id is the size entry's appId, not the provider-level one.
        mAdView.setBlockId(sz.getAppId());
        mAdView.setAdSize(mAdSize);
        WelviToContext welviToContext = WelviTo.getWelviToContextForBanner(this.container.manager);

        String keywords = welviToContext.getTargetingParam("interests");
        String latitude = welviToContext.getTargetingParam("latitude");
        String longitude = welviToContext.getTargetingParam("longitude");
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Targeting is optional. The interests parameter becomes the context query, and a location
        // is added only when TargetingParam can build one from the latitude and longitude strings.
        if (keywords != null) {
            adRequestBuilder.withContextQuery(keywords);
        }
        Location location = TargetingParam.getLocation(latitude, longitude);
        if (location != null) {
            adRequestBuilder.withLocation(location);
        }
        AdRequest adRequest = adRequestBuilder.build();

        // The listener must be set before loadAd, or the load result would never reach onAdLoaded
        // or onAdFailedToLoad.
        mAdView.setAdEventListener(this);
        mAdView.loadAd(adRequest);
    }

    @Override
    void adToView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds the view made by the latest loadNextAd, sized to its content.
        container.addView(mAdView, params);
    }

    @Override
    public void onAdClosed() {
        // The closed, left-application and opened callbacks only log and do not affect loading.
        AdsATALog.i("#PROVIDER =YANDEX=(Banner) AD CLOSED");
    }

    @Override
    public void onAdFailedToLoad(final AdRequestError error) {
        failLoad("");
    }

    @Override
    public void onAdLeftApplication() {
        AdsATALog.i("#PROVIDER =YANDEX=(Banner) AD LEFT");
    }

    @Override
    public void onAdLoaded() {
        loadSuccess();
    }

    @Override
    public void onAdOpened() {
        AdsATALog.i("#PROVIDER =YANDEX=(Banner) AD OPENED");
    }
}
