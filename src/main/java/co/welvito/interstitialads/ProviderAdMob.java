/*
 * Adapter for the Google Mobile Ads interstitial. init keeps the existing ad object while the
 * activity is unchanged and otherwise builds a new one bound to the new activity, then loads an ad
 * unless one is ready. Each load request carries the birthday, gender and location targeting read
 * from the shared context. The listener forwards SDK events through the base class and loads the
 * next ad as soon as one is closed. A RESUME update reruns the whole initialization.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

public final class ProviderAdMob extends InterstitialProviderBase {
    /**
     * Separate from the base class reference; records which activity the current ad object was
     * built for.
     */
    private WeakReference<Activity> mActivity = new WeakReference(null);
    private InterstitialAd mInterstitialAd;
    AdListener adListener = new AdListener() {
        public final void onAdLoaded() {
            ProviderAdMob.this.loadSuccess();
        }

        public final void onAdFailedToLoad(int errorCode) {
            ProviderAdMob.this.loadFail(String.valueOf(errorCode));
        }

        public final void onAdOpened() {
            ProviderAdMob.this.start();
        }

        // Leaving the app from the ad is reported as a click.
        public final void onAdLeftApplication() {
            ProviderAdMob.this.click();
        }

        public final void onAdClosed() {
            ProviderAdMob.this.close();
            // Reloading right after close lets the next show find an ad ready.
            ProviderAdMob.this.loadNextAd();
        }
    };

    ProviderAdMob(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    static boolean isProviderInstalled() {
        boolean result = false;

        try {
            Class.forName("com.google.android.gms.ads.InterstitialAd");
            result = true;
            return result;
        } catch (ClassNotFoundException e) {
            return result;
        }
    }

    protected final void init(Activity activity) {
        Activity previousActivity = this.mActivity.get();
        // Rebuilt when the old activity was collected, differs, or no ad exists yet; resuming the
        // same activity keeps the current object and its loaded ad.
        if (previousActivity == null || !previousActivity.equals(activity) || this.mInterstitialAd == null) {
            this.mActivity = new WeakReference(activity);
            this.mInterstitialAd = new InterstitialAd(activity);
            // The config's app id is used as the ad unit id.
            this.mInterstitialAd.setAdUnitId(this.getProvider().getAppId());
            this.mInterstitialAd.setAdListener(this.adListener);
        }

        // Loads whenever the ad is not both LOADED and loaded by the SDK, so a rerun after a
        // failure retries the request.
        if (!this.isAvailable()) {
            this.loadNextAd();
        }

    }

    private void loadNextAd() {
        // Does nothing before init has created the ad object.
        if (this.mInterstitialAd != null) {
            WelviToContext context = this.interstitialAdsManager.getWelviToContext();
            String birthday = context.getTargetingParam("birthday");
            String gender = context.getTargetingParam("gender");
            String latitude = context.getTargetingParam("latitude");
            String longitude = context.getTargetingParam("longitude");
            AdRequest.Builder builder = new AdRequest.Builder();
            Date birthdayDate = TargetingParam.birthdayToDate(birthday);
            // The birthday is set only when the parsed date is non-null.
            if (birthdayDate != null) {
                builder.setBirthday(birthdayDate);
            }

            // Only the exact lowercase values "female" and "male" set a gender; anything else
            // leaves it unset.
            if (gender != null && gender.equals("female")) {
                builder.setGender(AdRequest.GENDER_FEMALE);
            } else if(gender != null && gender.equals("male")){
                builder.setGender(AdRequest.GENDER_MALE);
            }

            // Location is added only when the latitude and longitude strings produce a non-null
            // location.
            Location location = TargetingParam.getLocation(latitude, longitude);
            if (location != null) {
                builder.setLocation(location);
            }

            AdRequest request = builder.build();
            this.mInterstitialAd.loadAd(request);
        }

    }

    public final boolean isAvailable() {
        return super.isAvailable() && this.mInterstitialAd != null && this.mInterstitialAd.isLoaded();
    }

    public final void showAd() {
        // Failure is reported only when no ad object exists; an object that has not finished
        // loading is still passed to show().
        if (this.mInterstitialAd == null) {
            this.showFailed();
        } else {
            this.mInterstitialAd.show();
        }

    }

    public final void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Ignored before the first init; on RESUME, initialization reruns, and with the same
        // activity it only reloads if no ad is available.
        if (this.mInterstitialAd != null) {
            switch(action) {
                case RESUME:
                    this.initializeProviderSDK(activity);
                    break;
                default:
            }

        }
    }
}
