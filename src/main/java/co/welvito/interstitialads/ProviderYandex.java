/*
 * Serves Yandex Mobile Ads interstitials. init activates YandexMetrica with the provider app key
 * and creates an InterstitialAd, using the provider app id as block id and this class as listener.
 * Whenever no ad is available, init calls loadNextAd, which builds an AdRequest with the interests
 * targeting as context query and with the location when one can be made. SDK callbacks map load,
 * failure, shown and dismissed onto the base hooks, while opened, closed and left-application
 * events are only logged. A RESUME action calls initializeProviderSDK again once an ad object
 * exists.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.logger.AdsATALog;

import com.yandex.metrica.YandexMetrica;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Yandex interstitial ad provider.
 */
public class ProviderYandex extends InterstitialProviderBase implements
        InterstitialEventListener
{

    /**
     * Held weakly, and a collected activity counts as a change that triggers a rebuild in init.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private InterstitialAd mInterstitialAd;

    ProviderYandex(String adType, Map<String, AdProviderDTO> adProviders,
            InterstitialAdsManager interstitialAdsManager)
    {
        super(adType, adProviders, interstitialAdsManager);
    }

    static boolean isProviderInstalled()
    {
        boolean result;
        try
        {
            Class.forName("com.yandex.mobile.ads.MobileAds");
            result = true;
        } catch (ClassNotFoundException ex)
        {
            result = false;
        }
        return result;
    }

    @Override
    protected void init(Activity activity)
    {
        Activity refActivity = mActivity.get();
        // The ad object is rebuilt only for a new or collected activity, or when none exists. The
        // same activity keeps the current object.
        if ((refActivity == null) || !refActivity.equals(activity) || (mInterstitialAd == null))
        {
            mActivity = new WeakReference<>(activity);
            YandexMetrica.activate(activity, getProvider().getAppKey());

            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setBlockId(getProvider().getAppId());
            mInterstitialAd.setInterstitialEventListener(this);
        }

        // The request runs whenever isAvailable is false. This includes the case where an ad is
        // loaded but the base check fails.
        if (!isAvailable())
        {
            loadNextAd();
        }
    }

    private void loadNextAd()
    {
        // Without an ad object, no request is made.
        if (mInterstitialAd != null)
        {
            WelviToContext context = interstitialAdsManager.getWelviToContext();
            String interests = context.getTargetingParam("interests");
            String latitude = context.getTargetingParam("latitude");
            String longitude = context.getTargetingParam("longitude");

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            // Missing interests, or a location that getLocation returns as null, are simply left
            // out of the request.
            if (interests != null)
                requestBuilder.withContextQuery(interests);
            Location location = TargetingParam.getLocation(latitude, longitude);
            if (location != null)
                requestBuilder.withLocation(location);

            AdRequest adRequest = requestBuilder.build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void showAd()
    {
        // The show is attempted even if no ad has loaded yet. Only a missing ad object is reported
        // as failed.
        if (mInterstitialAd != null)
        {
            mInterstitialAd.show();
        } else
        {
            showFailed();
        }
    }

    @Override
    public boolean isAvailable()
    {
        return super.isAvailable() && mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
    {

        if (mInterstitialAd != null)
        {
            switch (action)
            {
                // Only RESUME has an effect, and only after init has created the ad object.
                case RESUME:
                    initializeProviderSDK(activity);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAdClosed()
    {
        // Only logged; closing is reported through onInterstitialDismissed.
        AdsATALog.i("#PROVIDER =YANDEX=(Interstitial) AD CLOSED");
    }

    @Override
    public void onInterstitialFailedToLoad(AdRequestError error)
    {
        loadFail(error.getDescription());
    }

    @Override
    public void onAdLeftApplication()
    {
        AdsATALog.i("#PROVIDER =YANDEX=(Interstitial) AD LEFT");
    }

    @Override
    public void onInterstitialLoaded()
    {
        loadSuccess();

    }

    @Override
    public void onInterstitialShown()
    {
        start();
    }

    @Override
    public void onInterstitialDismissed()
    {
        // No new ad is requested here. The next load happens when init runs again and finds no ad
        // available.
        close();
    }

    @Override
    public void onAdOpened()
    {
        AdsATALog.i("#PROVIDER =YANDEX=(Interstitial) AD OPENED");
    }
}
