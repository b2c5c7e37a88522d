/*
 * Adapts AppLovin's incentivized interstitial as a rewarded ad provider, with the provider itself
 * acting as load, display, reward and playback listener. init sets targeting on the SDK and
 * creates the ad when the activity changed, then preloads if nothing is ready. showAd plays the ad
 * on the remembered activity. Load callbacks become success or failure, and playback start and
 * hide become start and close. A reward is granted only from the playback-end callback; the server
 * reward callbacks do nothing.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderAppLovin extends InterstitialProviderBase implements AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {
    /**
     * Weak, so a finished activity can be collected; showAd fails when it has been.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private AppLovinIncentivizedInterstitial mInterstitialAd;

    public ProviderAppLovin(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk");
        } catch (ClassNotFoundException ex) {
            return false;
        }
        return true;
    }

    @Override
    protected final void init(Activity activity) {
        // A new activity, a collected one, or no ad yet all trigger full setup. Otherwise only the
        // preload check runs.
        Activity act = mActivity.get();
        if (act == null || !act.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<>(activity);

            // Runs the non-rewarded provider's key check before the SDK is initialized.
            co.welvito.interstitialads.ProviderAppLovin.checkKey(activity);

            AppLovinSdk.initializeSdk(activity);
            AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
            WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();
            String latitude = welviToContext.getTargetingParam("latitude");
            String longitude = welviToContext.getTargetingParam("longitude");
            String birthday = welviToContext.getTargetingParam("birthday");
            String keywords = welviToContext.getTargetingParam("keywords");
            String interests = welviToContext.getTargetingParam("interests");
            String gender = welviToContext.getTargetingParam("gender");

            Location location = TargetingParam.getLocation(latitude, longitude);
            if (location != null)
                sdk.getTargetingData().setLocation(location);
            // Keywords and interests are comma-separated lists; e.g. "cars,music" becomes two
            // entries.
            if (keywords != null)
                sdk.getTargetingData().setKeywords(keywords.split(","));
            if (interests != null)
                sdk.getTargetingData().setInterests(interests.split(","));
            if (birthday != null) {
                // Birthday is read as three dot-separated parts with the year last, so
                // "15.04.1990" sets 1990. Other shapes, or a non-numeric year, leave the birth
                // year unset.
                String[] parts = birthday.split("\\.");
                if (parts.length == 3) {
                    try {
                        sdk.getTargetingData().setBirthYear(Integer.parseInt(parts[2]));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            // Only the exact strings "male" and "female" set a gender.
            if (gender != null && gender.equals("male"))
                sdk.getTargetingData().setGender('m');
            else if (gender != null && gender.equals("female"))
                sdk.getTargetingData().setGender('f');

            mInterstitialAd = AppLovinIncentivizedInterstitial.create(activity);
        }
        // Runs on every init, so an ad is requested whenever none is ready, and this provider
        // receives the result.
        if (!isAvailable())
            mInterstitialAd.preload(this);
    }

    @Override
    public final boolean isAvailable() {
        return super.isAvailable() && mInterstitialAd != null && mInterstitialAd.isAdReadyToDisplay();
    }

    @Override
    public final void showAd() {
        if (mInterstitialAd == null) {
            showFailed();
        } else {
            // The ad is shown on the activity kept from init, not on one supplied by the caller.
            Activity activity = mActivity.get();
            if (activity != null) {
                mInterstitialAd.show(activity, this, this, this);
            } else {
                showFailed();
            }
        }
    }

    @Override
    public final void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Before init there is nothing to resume, so every action is ignored.
        if (mInterstitialAd == null) {
            return;
        }
        switch (action) {
            case RESUME:
                initializeProviderSDK(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public final void dismiss() {
        if (mInterstitialAd != null)
            mInterstitialAd.dismiss();
    }

    @Override
    public final void adReceived(AppLovinAd appLovinAd) {
        loadSuccess();
    }

    @Override
    public final void failedToReceiveAd(int errorCode) {
        // The numeric error code becomes the failure description.
        loadFail(String.valueOf(errorCode));
    }

    @Override
    public final void adDisplayed(AppLovinAd appLovinAd) {
    }

    @Override
    public final void adHidden(AppLovinAd appLovinAd) {
        close();
    }

    @Override
    public final void videoPlaybackBegan(AppLovinAd appLovinAd) {
        start();
    }

    /**
     * A reward is reported only when the boolean argument is true. Otherwise the end of playback
     * produces no event.
     */
    @Override
    public final void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        if (fullyWatched)
            rewardComplete();
    }

    /**
     * Server-side reward results are not passed on; rewards come only from the end of playback.
     */
    @Override
    public final void userRewardVerified(AppLovinAd appLovinAd, Map map) {

    }

    @Override
    public final void userOverQuota(AppLovinAd appLovinAd, Map map) {

    }

    @Override
    public final void userRewardRejected(AppLovinAd appLovinAd, Map map) {

    }

    @Override
    public final void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {

    }

    @Override
    public final void userDeclinedToViewAd(AppLovinAd appLovinAd) {
    }
}
