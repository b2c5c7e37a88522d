/*
 * Adapts the in-house InterstitialAd to the provider base class, passing this object to it as the
 * AdEventListener. init creates the ad for the current ad type and creates it again whenever the
 * previous attempt ended in FAILED. The ad's callbacks map one-to-one onto the base class's load,
 * show, click, close, show-failure and reward events. showAd and isAvailable call the ad object
 * directly, so both need init to have run first.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.inhouse.InterstitialAd;
import co.welvito.inhouse.listeners.AdEventListener;

import java.util.Map;

public class ProviderInHouse extends InterstitialProviderBase implements AdEventListener {

    /**
     * Null until the first init, and replaced by init after a FAILED state.
     */
    protected InterstitialAd mInterstitialAd = null;

    public ProviderInHouse(String adType, Map<String, AdProviderDTO> providers,
                           InterstitialAdsManager manager) {
        super(adType, providers, manager);
    }

    /**
     * Looks up the in-house ad class by name and returns false when a ClassNotFoundException
     * occurs.
     */
    static boolean isProviderInstalled() {
        boolean isInstalled = false;

        try {
            Class.forName("co.welvito.inhouse.InterstitialAd");
            isInstalled = true;
        } catch (ClassNotFoundException ignored) {
        }

        return isInstalled;
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && mInterstitialAd.isReadyToShow();
    }

    @Override
    protected void init(Activity activity) {
        // a failed ad (e.g. settings not fetched yet) is read again from the stored settings
        if (mInterstitialAd == null || initializationState == InitializationState.FAILED) {
            // Outside the null and FAILED cases the existing ad is kept, so a repeat init does
            // nothing.
            mInterstitialAd = new InterstitialAd(activity, getAdType(), this);
        }
    }

    @Override
    public void showAd() {
        mInterstitialAd.showAd();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Only RESUME is forwarded, and only once the ad exists; PAUSE and DESTROY are ignored.
        if (mInterstitialAd != null) {
            switch (action) {
                case RESUME:
                    mInterstitialAd.resume(activity);
                    break;
            }
        }
    }

    /**
     * Each listener callback relays directly to the base-class event of the same meaning.
     */
    @Override
    public void onAdLoadSuccess() {
        loadSuccess();
    }

    @Override
    public void onAdLoadFailure(String errorCode) {
        loadFail(errorCode);
    }

    @Override
    public void onAdShow() {
        start();
    }

    @Override
    public void onAdClick() {
        click();
    }

    @Override
    public void onAdClose() {
        close();
    }

    @Override
    public void onAdShowFailed() {
        showFailed();
    }

    @Override
    public void onAdRewardComplete() {
        rewardComplete();
    }

}
