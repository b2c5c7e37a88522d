/*
 * Adapter that loads a StartApp native ad and passes the first returned item to the
 * OnAdLoadListener, wrapped in this package's StartAppNativeAd. The constructor needs an Activity
 * and a non-empty app key and app id; it then initialises the StartApp SDK and turns off its
 * splash and auto interstitial. loadAd builds preferences from WelviToContext targeting and starts
 * one request. The two AdEventListener callbacks report the result and clear the request.
 */
package co.welvito.nativeads;

import android.app.Activity;
import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAdProvider extends NativeAdProvider implements AdEventListener {

    /**
     * This SDK class shares its simple name with the package's wrapper, so it is always written
     * fully qualified. The unqualified name at the success path means the wrapper.
     */
    private com.startapp.android.publish.ads.nativead.StartAppNativeAd startAppNativeAd;

    /**
     * The selector calls this reflectively before it calls the constructor.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.startapp.android.publish.ads.nativead.StartAppNativeAd");
            return true;
        } catch (ClassNotFoundException cnfe) {
            return false;
        }
    }


    public StartAppNativeAdProvider(Context context, Integer id, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener adLoadListener) {
        super(context, id, provider, nativeAdsManager, adLoadListener);

        // Each failed check reports the failure and skips SDK setup, but the constructor still
        // completes and the object is returned.
        if (!(context instanceof Activity)) {
            adLoadListener.onLoadAdFailed("StartApp native load fail. Need Activity", provider);
            return;
        }

        if (provider.getAppKey() == null || provider.getAppKey().length() == 0 || provider.getAppId() == null || provider.getAppId().length() == 0) {
            adLoadListener.onLoadAdFailed("StartApp native load fail. appId or developerId is empty", provider);
            return;
        }

        // StartApp global setup runs here, once per constructed provider, with the app key first
        // and then the app id.
        StartAppSDK.init((Activity) context, provider.getAppKey(), provider.getAppId(), false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
    }

    @Override
    public void loadAd() {
        // A non-null request means one is already in flight, so a second loadAd before a callback
        // does nothing.
        if (startAppNativeAd == null) {
            WelviToContext aCelContext = nativeAdsManager.getWelviToContext();
            String age = aCelContext.getTargetingParam("age");
            String keywords = aCelContext.getTargetingParam("keywords");
            String gender = aCelContext.getTargetingParam("gender");
            String latitude = aCelContext.getTargetingParam("latitude");
            String longitude = aCelContext.getTargetingParam("longitude");

            NativeAdPreferences nativeAdPreferences = new NativeAdPreferences();

            // Latitude and longitude are parsed as doubles, and a malformed value throws out of
            // loadAd. Age and keywords are passed as strings.
            if (latitude != null)
                nativeAdPreferences.setLatitude(Double.parseDouble(latitude));

            if (longitude != null)
                nativeAdPreferences.setLongitude(Double.parseDouble(longitude));

            if (age != null)
                nativeAdPreferences.setAge(age);

            if (keywords != null)
                nativeAdPreferences.setKeywords(keywords);

            // Only the exact lower-case values "male" and "female" set a gender.
            if (gender != null && gender.equals("male"))
                nativeAdPreferences.setGender(SDKAdPreferences.Gender.MALE);
            else if (gender != null && gender.equals("female"))
                nativeAdPreferences.setGender(SDKAdPreferences.Gender.FEMALE);

            startAppNativeAd = new com.startapp.android.publish.ads.nativead.StartAppNativeAd(context);
            startAppNativeAd.loadAd(nativeAdPreferences, this);
        }
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Results are read from the request object stored by loadAd. Only the first item is used;
        // the rest are dropped.
        ArrayList<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();
        if (nativeAds.size() > 0) {
            NativeAdDetails nativeAdDetails = nativeAds.get(0);
            StartAppNativeAd startAppAd = new StartAppNativeAd(context, nativeAdDetails);
            onAdLoadListener.onLoadAdSuccess(startAppAd, provider);
        } else {
            // An empty result is reported as a failure, using the ad's error message.
            String error = "StartApp: " + ad.getErrorMessage();
            onAdLoadListener.onLoadAdFailed(error, provider);
        }

        // The request is cleared on both paths so the next loadAd can start a new one.
        startAppNativeAd = null;
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        String error = "StartApp: " + ad.getErrorMessage();
        onAdLoadListener.onLoadAdFailed(error, provider);

        startAppNativeAd = null;
    }
}
