/*
 * Adapter for the AppLovin SDK that acts as its own load, display and click listener. When the
 * activity changes, init checks the manifest key, initializes the SDK, applies targeting from the
 * shared context and builds a new interstitial dialog. Unlike the other adapters, init then
 * reports success or failure at once from whether an ad is ready to display. adReceived replaces
 * the adapter's ad type with the received ad's kind and rejects it when it does not match the type
 * the manager wants.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdType;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderAppLovin extends InterstitialProviderBase implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener {
    private AppLovinInterstitialAdDialog mInterstitialAd;
    private WeakReference<Activity> mActivity = new WeakReference(null);

    ProviderAppLovin(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    static boolean isProviderInstalled() {
        boolean result = false;

        try {
            Class.forName("com.applovin.sdk.AppLovinAd");
            result = true;
            return result;
        } catch (ClassNotFoundException e) {
            return result;
        }
    }

    /**
     * Only logs; a missing key or any lookup exception is caught here, so initialization continues
     * either way.
     */
    public static void checkKey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Bundle is null when the app declares no meta-data, which the NullPointerException
            // branch below catches.
            String myApiKey = bundle.getString("applovin.sdk.key");
            if (myApiKey == null) {
                Log.e("WelviToSDK", "Failed to load meta-data, NameNotFound: applovin.sdk.key");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (RuntimeException e) {
            Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (Exception e) {
            Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

    }

    protected final void init(Activity activity) {
        Activity previousActivity = this.mActivity.get();
        if (previousActivity == null || !previousActivity.equals(activity) || this.mInterstitialAd == null) {
            this.mActivity = new WeakReference(activity);
            checkKey(activity);
            // The SDK is initialized and fetched on the application context, while the dialog
            // below is bound to the activity.
            AppLovinSdk.initializeSdk(activity.getApplicationContext());
            AppLovinSdk sdk = AppLovinSdk.getInstance(activity.getApplicationContext());
            WelviToContext context = this.interstitialAdsManager.getWelviToContext();
            String latitude = context.getTargetingParam("latitude");
            String longitude = context.getTargetingParam("longitude");
            String birthday = context.getTargetingParam("birthday");
            String keywords = context.getTargetingParam("keywords");
            String interests = context.getTargetingParam("interests");
            String gender = context.getTargetingParam("gender");
            Location location = TargetingParam.getLocation(latitude, longitude);
            if (location != null) {
                sdk.getTargetingData().setLocation(location);
            }

            if (keywords != null) {
                // Split on commas without trimming: "sport,music" gives two keywords, but "sport,
                // music" keeps a leading space on the second.
                sdk.getTargetingData().setKeywords(keywords.split(","));
            }

            if(interests != null) {
                sdk.getTargetingData().setInterests(interests.split(","));
            }

            if(birthday != null) {
                // Expects three dot-separated parts with the year last: "12.05.1990" sets birth
                // year 1990; any other shape sets nothing.
                String[] birthdayArray = birthday.split("\\.");
                if(birthdayArray.length == 3){
                    try {
                        sdk.getTargetingData().setBirthYear(Integer.parseInt(birthdayArray[2]));
                    } catch (NumberFormatException e) {
                        // malformed year: leave birth year unset
                    }
                }
            }

            // Only the exact lowercase values map to 'm' or 'f'; anything else leaves gender
            // unset.
            if(gender != null && gender.equals("male")){
                sdk.getTargetingData().setGender('m');
            } else if(gender != null && gender.equals("female")){
                sdk.getTargetingData().setGender('f');
            }

            // The stored activity was just set to the given one, so the dialog is bound to it.
            this.mInterstitialAd = AppLovinInterstitialAd.create(sdk, this.mActivity.get());
            this.mInterstitialAd.setAdLoadListener(this);
            this.mInterstitialAd.setAdDisplayListener(this);
            this.mInterstitialAd.setAdClickListener(this);
        }

        // Reported synchronously, so the base class keeps this LOADED or FAILED state; with no ad
        // ready the manager moves on to the next provider.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
            this.loadSuccess();
        } else {
            this.loadFail("Not ready");
        }

    }

    public final boolean isAvailable() {
        Activity activity = this.mActivity.get();
        // Unavailable once the activity has been collected, even in the LOADED state.
        return super.isAvailable() && this.mInterstitialAd != null && activity != null && AppLovinInterstitialAd.isAdReadyToDisplay(activity);
    }

    public final void showAd() {
        // A show request while the dialog is already showing is reported as a failure.
        if (this.mInterstitialAd != null && !this.mInterstitialAd.isShowing()) {
            this.mInterstitialAd.show();
        } else {
            this.showFailed();
        }

    }

    public final void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (this.mInterstitialAd != null) {
            switch(action) {
                case RESUME:
                    this.initializeProviderSDK(activity);
                    break;
                default:
            }

        }
    }

    public final void dismiss() {
        if (this.mInterstitialAd != null) {
            this.mInterstitialAd.dismiss();
        }

    }

    public final void adReceived(AppLovinAd appLovinAd) {
        // Overwrites the adapter's ad type: an incentivized ad becomes "video", any other becomes
        // "image", and later notifications use this value.
        this.mAdType = appLovinAd.getType().equals(AppLovinAdType.INCENTIVIZED) ? "video" : "image";
        String adType = this.interstitialAdsManager.getAdType();
        // The manager type "interstitial" accepts either kind; otherwise the kinds must match, so
        // "video" wanted and an image received fails the load.
        if (!adType.equals("interstitial") && !adType.equals(this.mAdType)) {
            this.loadFail("AD TYPE DOES NOT MATCH");
        } else {
            this.loadSuccess();
        }

    }

    /**
     * The numeric SDK error is logged as text through loadFail.
     */
    public final void failedToReceiveAd(int errorCode) {
        this.loadFail(String.valueOf(errorCode));
    }

    public final void adDisplayed(AppLovinAd appLovinAd) {
        this.start();
    }

    public final void adHidden(AppLovinAd appLovinAd) {
        this.close();
    }

    public final void adClicked(AppLovinAd appLovinAd) {
        this.click();
    }
}
