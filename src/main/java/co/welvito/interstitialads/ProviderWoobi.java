/*
 * Serves Woobi popup ads. init initializes Woobi with a shared ListenerAdapter, creates the
 * WoobiPopupAd, picks its type from mAdType, and applies age and gender. Loading happens in a
 * chain: the adapter's onInitialized reaches this provider's onInitialized, which sets the app id
 * and calls popupAd.get(). The cache callback onReady then marks the ad ready and reports load
 * success. isWoobiAdReady gates both isAvailable and showAd, and it is cleared on close before the
 * next ad is fetched with get().
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;
import co.welvito.logger.AdsATALog;

import com.woobi.Woobi;
import com.woobi.WoobiError;
import com.woobi.WoobiEventListener;
import com.woobi.WoobiPopupAd;
import com.woobi.model.WoobiAdType;
import com.woobi.model.WoobiCacheListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderWoobi extends InterstitialProviderBase implements
        ProviderWoobiOnInitializedListener,
        SingleListenerAdapterBase.OnSingleListenerShowEvents, WoobiCacheListener {

    /**
     * Passes on Woobi SDK events: initialization goes to the registered load listeners, errors
     * become load failures, and popup or vidget show and close become start and close. Offer,
     * board, dialog, carousel, splash and display events are ignored.
     */
    public static class ListenerAdapter extends SingleListenerAdapterBase
            implements WoobiEventListener {

        protected static SingleListenerAdapterBase instance = null;

        protected ListenerAdapter() {
        }

        @Override
        public void onInitialized() {

            // Each registered load listener is cast to ProviderWoobiOnInitializedListener, so a
            // listener that does not implement that interface causes a ClassCastException here.
            notifyLoadEventsListeners(new OnNotifyLoadEvents() {
                @Override
                public void onNotifyLoadEvents(OnSingleListenerLoadEvents listener) {
                    ((ProviderWoobiOnInitializedListener) listener).onInitialized();
                }

            });
        }

        @Override
        public void onError(WoobiError error) {
            // Any SDK error, at any stage, is reported as a load failure.
            loadFail(error.toString());
        }

        @Override
        public void onShowOffers() {
        }

        @Override
        public void onCloseOffers() {
        }

        @Override
        public void onShowPopup() {
            start();
        }

        @Override
        public void onClosePopup() {
            close();
        }

        @Override
        public void onShowWoobiBoard() {
        }

        @Override
        public void onCloseWoobiBoard() {
        }

        @Override
        public void onShowWoobProDialog() {
        }

        @Override
        public void onCloseWoobProDialog() {
        }

        @Override
        public void onShowCarousel() {
        }

        @Override
        public void onCloseCarousel() {
        }

        @Override
        public void onShowSplash() {
        }

        @Override
        public void onCloseSplash() {
        }

        @Override
        public void onShowDisplay() {
        }

        @Override
        public void onCloseDisplay() {
        }

        @Override
        public void onShowVidget() {
            start();
        }

        @Override
        public void onCloseVidget() {
            close();
        }
    }

    static boolean isProviderInstalled()
    {
        boolean result;
        try
        {
            Class.forName("com.woobi.Woobi");
            result=true;
        } catch (ClassNotFoundException ex) {
            result = false;
        }
        return result;
    }
    private WoobiPopupAd popupAd;
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    /**
     * Set to true only by onReady, and cleared by init and onClose. A load success from the
     * adapter alone does not set it.
     */
    private Boolean isWoobiAdReady = false;

    ProviderWoobi(String adType, Map<String, AdProviderDTO> adProviders,
            InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    @Override
    public void showAd() {
        // Both an ad object and a cached ad are needed; otherwise the show is reported as failed.
        if((popupAd!= null) && (isWoobiAdReady)) {
            ListenerAdapter.getInstance(ListenerAdapter.class).show(this);
            popupAd.show();
        }
        else {
            showFailed();
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && (popupAd!= null) && isWoobiAdReady;
    }

    @Override
    protected void init(Activity activity) {
        Activity refActivity = mActivity.get();
        // Setup runs when the activity changes or was collected, or when no popup ad exists yet.
        // Each setup resets readiness.
        if ((refActivity == null) || !refActivity.equals(activity) || (popupAd == null)) {
            mActivity = new WeakReference<>(activity);
            isWoobiAdReady = false;
            ListenerAdapter listenerAdapter = ListenerAdapter
                    .getInstance(ListenerAdapter.class);
            // The provider is registered before Woobi.init, so the adapter already holds it when
            // the initialization callback arrives.
            listenerAdapter.addLoadEventsListener(this);
            Woobi.init(activity, getProvider().getAppId(), listenerAdapter);
            popupAd = Woobi.getWoobiDisplayAd(activity, getProvider().getAppId());

            // "video" maps to VIDEO, "image" maps to APP_INSTALL, and any other type maps to
            // AUTO_SELECT.
            switch (mAdType)
            {
                case "video":
                    popupAd.setWoobiAdType(WoobiAdType.VIDEO);
                    break;
                case "image":
                    popupAd.setWoobiAdType(WoobiAdType.APP_INSTALL);
                    break;

                default:
                    popupAd.setWoobiAdType(WoobiAdType.AUTO_SELECT);
                    break;
            }

            // This provider is the cache listener, so its onReady marks the ad as cached and
            // ready.
            popupAd.setWoobiCacheListener(this);
            WelviToContext context = interstitialAdsManager.getWelviToContext();
            String age = context.getTargetingParam("age");
            String gender = context.getTargetingParam("gender");
            // Optionally set user age and gender to improve offer targeting
            if ((age != null) && (Utilities.tryParseInt(age)))
            {
                // Reached only when Utilities.tryParseInt accepts the string, so an age like "abc"
                // never gets to Integer.parseInt.
                popupAd.setUserAge(Integer.parseInt(age));
            }
            if (gender != null)
            {
                // Any non-null gender is passed on as it is, without the "male"/"female" matching
                // used by the other providers.
                popupAd.setUserGender(gender);
            }
        }

    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

    }

    @Override
    public void onReady() {
        isWoobiAdReady = true;
        loadSuccess();
    }

    @Override
    public void onInitialized() {
        AdsATALog.i(String.format("#PROVIDER =WOOBI=(%s) AD ONINITIALIZED", mAdType));
        // The app id is set again before get() requests an ad. Without a popup ad, nothing is
        // requested.
        if (popupAd != null) {
            popupAd.setAppId(getProvider().getAppId());
            popupAd.get();
        }


    }

    @Override
    public void onLoadSuccess() {

        loadSuccess();
    }

    @Override
    public void onLoadFail(String message) {
        loadFail(message);
    }

    @Override
    public void onStart() {
        start();
    }

    @Override
    public void onClose() {
        // Readiness is cleared before close(), so isAvailable stays false until onReady reports
        // the ad fetched by get() below.
        isWoobiAdReady = false;
        close();
        popupAd.get();
    }

    @Override
    public void onClick() {
        click();
    }

    @Override
    public void onRewardComplete() {
        rewardComplete();
    }

    @Override
    public void onShowFailed() {
        showFailed();
    }
}
