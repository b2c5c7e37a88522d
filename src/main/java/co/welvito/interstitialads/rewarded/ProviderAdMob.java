/*
 * Wraps the Google Mobile Ads rewarded video object as an ad provider. init creates the object for
 * the current activity, attaches one shared listener and starts a load when nothing is ready.
 * loadNextAd builds a request from the targeting parameters in the manager's context. The listener
 * turns SDK callbacks into load, start, click, reward and close events. It clears the loading flag
 * on both load outcomes so the next load can begin.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

public class ProviderAdMob extends InterstitialProviderBase {
    /**
     * Guards mIsRewardedVideoLoading, which is read and set from loadNextAd and from the SDK
     * callbacks.
     */
    private final Object mLock = new Object();
    /**
     * Weak, so the provider does not keep a finished activity alive. It starts empty, so the first
     * init always creates the ad object.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private boolean mIsRewardedVideoLoading;
    private RewardedVideoAd mRewardedAd;

    public ProviderAdMob(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    /**
     * Detects the SDK by class lookup, so the provider can be skipped when the library is not
     * packaged.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.google.android.gms.ads.reward.RewardedVideoAd");
        } catch (ClassNotFoundException ex) {
            return false;
        }
        return true;
    }

    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            synchronized (mLock) {
                mIsRewardedVideoLoading = false;
            }
            loadSuccess();
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {
            start();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            close();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            rewardComplete();
        }

        // Leaving the application is reported as a click.
        @Override
        public void onRewardedVideoAdLeftApplication() {
            click();
        }

        // The numeric error code becomes the failure description, e.g. 3 becomes "3".
        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            synchronized (mLock) {
                mIsRewardedVideoLoading = false;
            }
            loadFail(String.valueOf(errorCode));
        }
    };

    @Override
    protected void init(Activity activity) {
        Activity act = mActivity.get();
        // Recreates the ad object when the remembered activity was collected, differs from the
        // given one, or no object exists yet. Otherwise the existing object and its listener are
        // kept.
        if (act == null || !act.equals(activity) || mRewardedAd == null) {
            mActivity = new WeakReference<>(activity);
            mRewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
            mRewardedAd.setRewardedVideoAdListener(adListener);
        }
        // Checked after the object exists, so a first init always requests an ad.
        if (!isAvailable()) {
            loadNextAd();
        }
    }

    private void loadNextAd() {
        synchronized (mLock) {
            // Only one request is in flight at a time; repeated init calls while loading do
            // nothing.
            if (!mIsRewardedVideoLoading) {
                mIsRewardedVideoLoading = true;
                if (mRewardedAd != null) {
                    WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();
                    String birthday = welviToContext.getTargetingParam("birthday");
                    String gender = welviToContext.getTargetingParam("gender");
                    String latitude = welviToContext.getTargetingParam("latitude");
                    String longitude = welviToContext.getTargetingParam("longitude");

                    AdRequest.Builder builder = new AdRequest.Builder();
                    // Birthday and location are added only when the helper returns non-null.
                    // Gender is set only for the exact strings "female" or "male"; any other value
                    // leaves it unset.
                    Date birthdayDate = TargetingParam.birthdayToDate(birthday);
                    if (birthdayDate != null)
                        builder.setBirthday(birthdayDate);
                    if (gender != null && gender.equals("female"))
                        builder.setGender(AdRequest.GENDER_FEMALE);
                    else if (gender != null && gender.equals("male"))
                        builder.setGender(AdRequest.GENDER_MALE);
                    Location location = TargetingParam.getLocation(latitude, longitude);
                    if (location != null)
                        builder.setLocation(location);

                    Bundle extras = new Bundle();
                    extras.putBoolean("_noRefresh", true);
                    AdRequest request = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    // The provider's app id is passed as the id for the request.
                    mRewardedAd.loadAd(getProvider().getAppId(), request);
                }
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // Ready only when the parent agrees and the SDK reports a loaded ad.
        return super.isAvailable() && mRewardedAd != null && mRewardedAd.isLoaded();
    }

    @Override
    public void showAd() {
        // Without an ad object, e.g. before init, display fails straight away.
        if (mRewardedAd == null) {
            showFailed();
        } else {
            mRewardedAd.show();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mRewardedAd == null) {
            return;
        }
        // Only RESUME re-runs initialization. Other actions, and all actions before init, are
        // ignored.
        switch (action) {
            case RESUME:
                initializeProviderSDK(activity);
                break;
            default:
                break;
        }
    }
}
