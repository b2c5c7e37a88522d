/*
 * Loads one AdMob content ad at a time and reports the result through the OnAdLoadListener given
 * to the constructor. loadAd builds an AdLoader whose content listener is this object, fills an
 * AdRequest with birthday, gender and location taken from the WelviToContext, and starts the
 * request. The adLoader field works as an in-flight flag: it is set when a request starts and
 * cleared by both the success and the failure callback, so a new request can only begin once the
 * previous one has answered. isProviderInstalled lets callers check whether the Google ads SDK is
 * on the classpath.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.TargetingParam;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Date;

public class AdMobNativeAdProvider extends NativeAdProvider implements NativeContentAd.OnContentAdLoadedListener{

    private String placementId;
    private AdLoader adLoader;

    /**
     * Probes for a class from the Google ads SDK and returns false when it cannot be loaded.
     */
    static boolean isProviderInstalled() {
        boolean installed = true;
        try {
            Class.forName("com.google.android.gms.ads.InterstitialAd");

        } catch (ClassNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    public AdMobNativeAdProvider(Context context, Integer id, AdProviderDTO dto, NativeAdsManager nativeAdsManager, OnAdLoadListener listener) {
        super(context, id, dto, nativeAdsManager, listener);

        placementId = dto.getAppId();
        // An empty placement id is reported as a failure at construction; loadAd then returns
        // without any further callback.
        if (placementId == null || placementId.length() == 0) {
            listener.onLoadAdFailed("AdMob native load fail. placementId is empty", dto);
        }
    }

    @Override
    public void loadAd() {
        if (placementId == null || placementId.length() == 0) {
            return;
        }

        // a request is still in progress, do not start a new one
        if (adLoader != null) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, this.provider.getAppId());
        builder.forContentAd(this);

        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                String errorString = "AdMob: " + errorCode;
                // Only no-fill gets a readable message; any other code stays as "AdMob: " plus the
                // number, for example "AdMob: 0".
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_NO_FILL:
                        errorString = "No Fill";
                        break;
                }

                onAdLoadListener.onLoadAdFailed(errorString, provider);
                // Clearing the loader lets the next loadAd start a fresh request.
                adLoader = null;
            }


        }).build();


        // Add targeting data
        WelviToContext welviToContext = nativeAdsManager.getWelviToContext();

        String brth = welviToContext.getTargetingParam("birthday");
        String gender = welviToContext.getTargetingParam("gender");
        String latitude = welviToContext.getTargetingParam("latitude");
        String longitude = welviToContext.getTargetingParam("longitude");

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // A birthday that TargetingParam cannot turn into a date comes back null and is left out
        // of the request.
        Date birthday = TargetingParam.birthdayToDate(brth);
        if (birthday != null) {
            adRequestBuilder.setBirthday(birthday);
        }

        // Gender must be exactly "male" or "female" in lowercase; any other value leaves gender
        // unset.
        if (gender != null && gender.equals("male")) {
            adRequestBuilder.setGender(AdRequest.GENDER_MALE);
        } else if (gender != null && gender.equals("female")) {
            adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
        }

        // The location is set only when both coordinates yield a Location.
        Location loc = TargetingParam.getLocation(latitude, longitude);
        if (loc != null) {
            adRequestBuilder.setLocation(loc);
        }

        adLoader.loadAd(adRequestBuilder.build());


    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeAd) {
        AdMobNativeAd nativeAdWrapper = new AdMobNativeAd(context, nativeAd);
        onAdLoadListener.onLoadAdSuccess(nativeAdWrapper, provider);
        // Cleared after the listener call, so a loadAd made from inside that call still sees a
        // request in progress and returns.
        adLoader = null;
    }
 }
