/*
 * Requests AppLovin native ads one at a time and hands the first result to the load listener. The
 * constructor checks the key, initializes the SDK and writes targeting once into the SDK's
 * targeting data: location, comma-split keywords and interests, birth year and gender. These
 * values are therefore fixed when the provider is built and are not re-read on each loadAd.
 * AppLovin calls this object back through onNativeAdsLoaded or onNativeAdsFailedToLoad, which
 * forward to the listener with the provider DTO.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.TargetingParam;
import co.welvito.common.Utilities;
import co.welvito.interstitialads.ProviderAppLovin;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

import java.util.List;

public final class ApplovinNativeAdProvider extends NativeAdProvider implements AppLovinNativeAdLoadListener {

    private final AppLovinSdk sdk;

    /**
     * Returns false when the AppLovin SDK class cannot be loaded.
     */
    static boolean isProviderInstalled() {
        boolean installed = true;
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk");

        } catch (ClassNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    protected ApplovinNativeAdProvider(Context context, Integer id, AdProviderDTO providerDTO, NativeAdsManager nativeAdsManager, OnAdLoadListener listener) {
        super(context, id, providerDTO, nativeAdsManager, listener);

        // The SDK is initialized before getInstance, so the instance below is ready for targeting
        // and loading.
        ProviderAppLovin.checkKey(context);
        AppLovinSdk.initializeSdk(context);
        this.sdk = AppLovinSdk.getInstance(context);


        // set targeting data
        WelviToContext welviToContext = nativeAdsManager.getWelviToContext();
        String latitude = welviToContext.getTargetingParam("latitude");
        String longitude = welviToContext.getTargetingParam("longitude");
        String birthday = welviToContext.getTargetingParam("birthday");
        String keywords = welviToContext.getTargetingParam("keywords");
        String interests = welviToContext.getTargetingParam("interests");
        String gender = welviToContext.getTargetingParam("gender");

        Location loc = TargetingParam.getLocation(latitude, longitude);

        if (loc != null) {
            this.sdk.getTargetingData().setLocation(loc);
        }

        if (keywords != null) {
            // Values are split on commas without trimming: "sports,music" becomes two entries, but
            // "sports, music" keeps a leading space on the second.
            this.sdk.getTargetingData().setKeywords(keywords.split(","));
        }

        if (interests != null) {
            this.sdk.getTargetingData().setInterests(interests.split(","));
        }


        if (birthday != null) {
            // Birthday is read as dot-separated with the year last: "15.04.1990" gives comp[2]
            // "1990" and birth year 1990. Any other shape, or a non-numeric year, sets nothing.
            String[] comp = birthday.split("\\.");
            if (comp.length == 3 && Utilities.tryParseInt(comp[2])) {
                this.sdk.getTargetingData().setBirthYear(Integer.parseInt(comp[2]));
            }
        }

        // Only exact lowercase "male" or "female" map to 'm' or 'f'; other values leave gender
        // unset.
        if (gender != null && gender.equals("male")) {
            this.sdk.getTargetingData().setGender('m');
        } else if (gender != null && gender.equals("female")) {
            this.sdk.getTargetingData().setGender('f');
        }


    }

    @Override
    public final void loadAd() {
        // Asks for exactly one ad, with this object as the callback.
        this.sdk.getNativeAdService().loadNativeAds(1, this);
    }

    @Override
    public final void onNativeAdsLoaded(List list) {
        // Only the first ad in the returned list is wrapped and reported.
        ApplovinNativeAd ad = new ApplovinNativeAd(context, (AppLovinNativeAd) list.get(0));
        this.onAdLoadListener.onLoadAdSuccess(ad, this.provider);
    }

    @Override
    public final void onNativeAdsFailedToLoad(int errorCode) {
        String errorString = "AppLovin: No ad load";

        // NO_FILL gets a short message; every other code is reported with the same generic text.
        switch (errorCode) {
            case AppLovinErrorCodes.NO_FILL:
                errorString = "No Fill";
                break;
        }

        onAdLoadListener.onLoadAdFailed(errorString, provider);
    }


}
