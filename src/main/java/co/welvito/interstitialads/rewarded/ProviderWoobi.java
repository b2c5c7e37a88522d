/*
 * Rewarded provider built on the Woobi vidget ad. init registers this object with the listener
 * adapter shared with the interstitial Woobi provider, initializes Woobi and prepares a vidget ad
 * with a client id, a points listener and targeting; onInitialized then marks the ad ready and
 * reports loadSuccess. showAd routes show events to this instance before displaying, and the
 * adapter and Woobi callbacks are forwarded to the base's start, close, click, rewardComplete,
 * showFailed and loadFail. The ready flag and vidgetAd together gate isAvailable and showAd.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;
import co.welvito.interstitialads.ProviderWoobiOnInitializedListener;
import co.welvito.interstitialads.SingleListenerAdapterBase;
import co.welvito.logger.AdsATALog;

import com.woobi.Woobi;
import com.woobi.WoobiError;
import com.woobi.WoobiGetPointsListener;
import com.woobi.WoobiVidgetAd;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

public class ProviderWoobi extends InterstitialProviderBase implements ProviderWoobiOnInitializedListener, SingleListenerAdapterBase.OnSingleListenerShowEvents, WoobiGetPointsListener {

    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    /**
     * Set false at the start of each setup in init and true only in onInitialized.
     */
    private Boolean isWoobiProAdReady = false;
    private WoobiVidgetAd vidgetAd;

    public ProviderWoobi(String adType, Map<String, AdProviderDTO> adProviders,InterstitialAdsManager manager) {
        super(adType, adProviders, manager);
    }

    /**
     * Checks by reflection whether the Woobi SDK class is on the classpath; a missing class yields
     * false.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.woobi.Woobi");
            return true;
        }
        catch(ClassNotFoundException e) {
            return false;
        }

    }

    @Override
    public void showAd() {
        if (vidgetAd!=null && isWoobiProAdReady) {
            co.welvito.interstitialads.ProviderWoobi.ListenerAdapter.getInstance(co.welvito.interstitialads.ProviderWoobi.ListenerAdapter.class).show(this);
            vidgetAd.getAndShow();
        } else {
            showFailed();
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && vidgetAd!=null && isWoobiProAdReady;
    }

    @Override
    protected void init(Activity activity) {
        Activity currActivity = mActivity.get();
        // Setup runs when no activity is remembered, the activity differs from the remembered one,
        // or a vidget ad already exists.
        if (currActivity==null || !currActivity.equals(activity) || vidgetAd!=null) {
            mActivity = new WeakReference<Activity>(activity);
            // Cleared before Woobi.init so the provider reads as unavailable until the new
            // initialization reports back.
            isWoobiProAdReady = false;
            co.welvito.interstitialads.ProviderWoobi.ListenerAdapter listener = co.welvito.interstitialads.ProviderWoobi.ListenerAdapter.getInstance(co.welvito.interstitialads.ProviderWoobi.ListenerAdapter.class);
            listener.addLoadEventsListener(this);
            Woobi.init(activity,getProvider().getAppId(),listener);
            vidgetAd = Woobi.getWoobiVidgetAd(activity,getProvider().getAppId());
            // The client id is the current time in milliseconds written as a decimal string.
            String clientId =  String.valueOf(new Date().getTime());
            vidgetAd.setClientId(clientId);

            // Points retrieved through this listener arrive in onPointsRetrieved.
            vidgetAd.setGetPointsListener(this, getProvider().getAppKey());

            WelviToContext context = interstitialAdsManager.getWelviToContext();
            String age = context.getTargetingParam("age");
            String gender = context.getTargetingParam("gender");
            // Age is applied only when it parses as an integer, so "25" sets 25 while "abc" is
            // skipped; gender is passed unchanged.
            if (age!=null && Utilities.tryParseInt(age))
                vidgetAd.setUserAge(Integer.parseInt(age));
            if (gender!=null)
                vidgetAd.setUserGender(gender);
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

    }

    /**
     * Readiness is signalled by onInitialized, not by this load event.
     */
    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadFail(String errorMessage) {
        loadFail(errorMessage);
    }

    @Override
    public void onStart() {
        start();
    }

    @Override
    public void onClose() {
        close();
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

    @Override
    public void onInitialized() {
        AdsATALog.i("#PROVIDER =WOOBI=(RewardedAd) AD INITIALIZED");
        isWoobiProAdReady = true;
        loadSuccess();
        // The app id is set again on the vidget ad once Woobi reports it is initialized.
        if (vidgetAd!=null)
            vidgetAd.setAppId(getProvider().getAppId());
    }

    @Override
    public void onPointsRetrieved(double points) {
        // A retrieval of zero or negative points does not count as a reward.
        if (points > 0)
            rewardComplete();
    }

    @Override
    public void onError(WoobiError error) {
        loadFail(error.toString());
    }
}
