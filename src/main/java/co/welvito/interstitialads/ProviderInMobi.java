/*
 * Adapts InMobi interstitials to the provider base class. init initialises the SDK and builds one
 * InMobiInterstitial per activity, with this object as its InterstitialAdListener2 and keywords
 * from the manager's WelviToContext, then loads when no ad is ready. The listener reports load
 * success and failure, display, dismissal, reward completion, and leaving the app (counted as a
 * click) to the base class. The class and its overrides are final, so this mapping cannot be
 * replaced by subclassing.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderInMobi extends InterstitialProviderBase implements InMobiInterstitial.InterstitialAdListener2 {

    private InMobiInterstitial mInterstitialAd;
    /**
     * Weak so an old activity is not kept reachable; it starts empty, so the first init always
     * builds the interstitial.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public ProviderInMobi(String adType, Map<String, AdProviderDTO> providers, InterstitialAdsManager manager) {
        super(adType, providers, manager);
    }

    static boolean isProviderInstalled() {
        boolean isInstalled = false;

        try {
            Class.forName("com.inmobi.ads.InMobiInterstitial");
            isInstalled = true;
        } catch (ClassNotFoundException ignored) {
        }

        return isInstalled;
    }

    @Override
    protected final void init(Activity activity) {
        final Activity oldActivity = mActivity.get();

        // Rebuilds only for a collected or different activity or a missing interstitial; the same
        // activity reuses the existing ad.
        if (oldActivity == null || !oldActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<>(activity);
            // The SDK is initialised again on every rebuild. The app key must be a numeric
            // placement id: "1234567890" becomes 1234567890L, while a non-numeric key makes
            // Long.parseLong throw NumberFormatException.
            InMobiSdk.init(activity, getProvider().getAppId());
            long placementId = Long.parseLong(getProvider().getAppKey());
            mInterstitialAd = new InMobiInterstitial(activity, placementId, this);
            WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();
            mInterstitialAd.setKeywords(welviToContext.getTargetingParam("keywords"));
        }

        // Requests a load only when no ad is ready, so a repeat init keeps an ad that is already
        // loaded.
        if (!isAvailable()) {
            mInterstitialAd.load();
        }
    }

    @Override
    public final boolean isAvailable() {
        // The null check makes this return false, rather than throw, before init has built the
        // interstitial.
        return super.isAvailable() && mInterstitialAd != null && mInterstitialAd.isReady();
    }

    @Override
    public final void showAd() {
        if (mInterstitialAd == null) {
            showFailed();
        } else {
            mInterstitialAd.show();
        }
    }

    @Override
    public final void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Only RESUME is handled; it reruns initializeProviderSDK, and init reuses the
        // interstitial when the activity is unchanged.
        if (mInterstitialAd != null) {
            switch (action) {
                case RESUME:
                    initializeProviderSDK(activity);
                    break;
            }
        }
    }

    @Override
    public final void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        loadFail(inMobiAdRequestStatus.getMessage());
    }

    /**
     * Received, will-display, interaction and display-failure callbacks are empty; only a
     * completed load produces loadSuccess.
     */
    @Override
    public final void onAdReceived(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public final void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        loadSuccess();
    }

    @Override
    public final void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        rewardComplete();
    }

    @Override
    public final void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public final void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public final void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        start();
    }

    @Override
    public final void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
    }

    @Override
    public final void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        close();
    }

    /**
     * Leaving the application is the event this provider reports as a click.
     */
    @Override
    public final void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        click();
    }
}
