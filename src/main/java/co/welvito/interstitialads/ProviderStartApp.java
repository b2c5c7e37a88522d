/*
 * Integrates the StartApp SDK as an interstitial provider. init gathers targeting into
 * AdPreferences, initializes the SDK with the app key and app id, turns off splash and automatic
 * interstitials, creates a StartAppAd and passes the preferences to onAfterInit, which starts the
 * load. onReceiveAd accepts an ad only if its type fits the type the manager requests; otherwise
 * it reports a load failure and schedules a reload. Every show also requests the next ad at once,
 * and the display callbacks become the base class's lifecycle reports.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.logger.AdsATALog;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ProviderStartApp extends InterstitialProviderBase implements AdDisplayListener, AdEventListener {

    /**
     * Ten quick retries 10 seconds apart, then one retry after 60 seconds, after which the count
     * starts over.
     */
    private static final int RETRY_INTERVAL_SEC = 10;
    private static final int DELAY_INTERVAL_SEC = 60;
    private static final int MAX_ATTEMPT_COUNT = 10;

    protected StartAppAd mInterstitialAd;
    /**
     * Counts retries after type mismatches; it is reset only when it reaches MAX_ATTEMPT_COUNT,
     * not when a load succeeds.
     */
    private int attemptNum = 0;


    protected ProviderStartApp(String adType, Map<String, AdProviderDTO> providers, InterstitialAdsManager manager) {
        super(adType, providers, manager);
    }

    protected static boolean isProviderInstalled() {
        boolean result = false;
        try {
            Class.forName("com.startapp.android.publish.adsCommon.StartAppSDK");
            result = true;
        } catch (ClassNotFoundException ignored) {

        }
        return result;
    }

    @Override
    protected void init(Activity activity) {

        // There is no activity check here, so every init call reinitializes the SDK and replaces
        // mInterstitialAd.
        WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();
        String age = welviToContext.getTargetingParam("age");
        String keywords = welviToContext.getTargetingParam("keywords");
        String gender = welviToContext.getTargetingParam("gender");
        String lat = welviToContext.getTargetingParam("latitude");
        String lon = welviToContext.getTargetingParam("longitude");

        AdPreferences adPreferences = new AdPreferences();

        if (lat != null) {
            adPreferences.setLatitude(Double.parseDouble(lat));
        }

        if (lon != null) {
            adPreferences.setLongitude(Double.parseDouble(lon));
        }

        if (age != null) {
            // Age is passed as the raw string, while latitude and longitude are parsed and can
            // throw NumberFormatException.
            adPreferences.setAge(age);
        }

        if (keywords != null) {
            adPreferences.setKeywords(keywords);
        }

        if (gender != null && gender.equals("male")) {
            adPreferences.setGender(SDKAdPreferences.Gender.MALE);

        } else if (gender != null && gender.equals("female")) {
            adPreferences.setGender(SDKAdPreferences.Gender.FEMALE);
        }

        StartAppSDK.init(activity, getProvider().getAppKey(), getProvider().getAppId(), false);

        // Stops the SDK from showing splash or automatic interstitials on its own.
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        mInterstitialAd = new StartAppAd(activity);

        onAfterInit(adPreferences);
    }

    /**
     * Called at the end of init with the preferences it built; a subclass can override it to
     * change how the first load is made.
     */
    protected void onAfterInit(AdPreferences adPreferences) {
        mInterstitialAd.loadAd(adPreferences, this);
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && mInterstitialAd != null && mInterstitialAd.isReady();
    }

    @Override
    public void showAd() {
        if (mInterstitialAd == null) {
            showFailed();
            return;
        }

        mInterstitialAd.showAd(this);
        // Requests the next ad right after asking for the show, through the overload that takes no
        // AdPreferences.
        mInterstitialAd.loadAd(this);

    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mInterstitialAd == null) {
            return;
        }
        switch (action) {
            // DESTROY leaves the ad untouched; only PAUSE and RESUME are forwarded to the SDK.
            case DESTROY:
                break;
            case PAUSE:
                mInterstitialAd.onPause();
                break;
            case RESUME:
                mInterstitialAd.onResume();
                break;
            default:
                break;
        }
    }


    @Override
    public void dismiss() {
        if (mInterstitialAd != null) {
            mInterstitialAd.close();
        }
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        loadFail(ad.getErrorMessage());
    }

    @Override
    public void onReceiveAd(Ad ad) {

        // Overwrites the base class field, and every non-video ad is labelled "image".
        mAdType = ad.getType() == Ad.AdType.VIDEO ? "video" : "image";
        String currentAdType = interstitialAdsManager.getAdType();
        // A request for "interstitial" accepts any ad, and other types need an exact match: a
        // "video" request receiving an image ad fails and schedules a retry.
        if (currentAdType.equals("interstitial") || currentAdType.equals(mAdType)) {
            loadSuccess();
        } else {
            loadFail("AD TYPE DOES NOT MATCH");

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // If the ad object is gone, init runs again on the context's activity;
                    // otherwise the existing ad reloads.
                    if (mInterstitialAd == null) {
                        initializeProviderSDK(interstitialAdsManager.getWelviToContext().getActivity());
                    }else{
                        mInterstitialAd.loadAd(ProviderStartApp.this);
                    }
                }
            };
            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
            // The 1st to 10th mismatches each retry after 10 s; the 11th finds attemptNum at 10,
            // resets it to 0 and waits 60 s.
            if (attemptNum < MAX_ATTEMPT_COUNT) {
                attemptNum++;
                scheduler.schedule(runnable, RETRY_INTERVAL_SEC, TimeUnit.SECONDS);
            } else {
                //scheduling again with large enough retry interval
                attemptNum = 0;
                scheduler.schedule(runnable, DELAY_INTERVAL_SEC, TimeUnit.SECONDS);
            }
            // Its thread ends once the retry has run
            scheduler.shutdown();
        }
    }

    @Override
    public void adClicked(Ad ad) {
        click();
    }

    @Override
    public void adDisplayed(Ad ad) {
        start();
    }

    @Override
    public void adHidden(Ad ad) {
        close();
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        // The failure is reported first; when the SDK passes a null ad, the logged reason is left
        // empty.
        showFailed();
        String notDisplayedReason = "";
        if (ad != null) {
            notDisplayedReason = ad.getNotDisplayedReason().toString();
        }
        AdsATALog.i(String.format("#PROVIDER =STARTAPP=(%s) AD NOT DISPLAYED REASON: %s", mAdType, notDisplayedReason));
    }

}
