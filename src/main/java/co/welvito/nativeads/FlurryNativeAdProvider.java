/*
 * Loads Flurry native ads for the ad space named by the provider's app id, after building the
 * Flurry agent with the API key from the provider's app key. The constructor builds the agent once
 * both keys are present. loadAd then turns targeting values from the manager's WelviToContext into
 * a FlurryAdTargeting, creates a FlurryAdNative and fetches it with this object as listener.
 * mFlurryAdNative marks the request in flight: loadAd starts one only while it is null, and
 * onFetched and onError clear it. Only those two callbacks do work; the remaining Flurry callbacks
 * are empty.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.flurry.android.ads.FlurryGender;

public class FlurryNativeAdProvider extends NativeAdProvider implements FlurryAgentListener,FlurryAdNativeListener {
    private FlurryAdNative mFlurryAdNative;
    private String mApiKey;
    private String mAdSpaceName;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.flurry.android.ads.FlurryAdNative");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public FlurryNativeAdProvider(Context ctx, Integer providerId, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(ctx, providerId, provider, nativeAdsManager, onAdLoadListener);

        mApiKey = provider.getAppKey();
        mAdSpaceName = provider.getAppId();

        // If either key is missing the failure is reported and the agent is never built; loadAd
        // repeats the same check and does nothing.
        if (mApiKey == null || mApiKey.length() == 0 || mAdSpaceName == null || mAdSpaceName.length() == 0) {
            onAdLoadListener.onLoadAdFailed("Flurry native load fail. api key or space name is empty", provider);
            return;
        }
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withListener(this)
                .build(ctx, mApiKey);
    }

    @Override
    public void loadAd() {
        if (mApiKey != null && mApiKey.length() > 0 && mAdSpaceName != null && mAdSpaceName.length() > 0) {
            if (mFlurryAdNative == null) {
                FlurryAdTargeting mFlurryAdTargeting = new FlurryAdTargeting();

                WelviToContext adceContext = nativeAdsManager.getWelviToContext();
                String age = adceContext.getTargetingParam("age");
                String gender = adceContext.getTargetingParam("gender");
                String la = adceContext.getTargetingParam("latitude");
                String lo = adceContext.getTargetingParam("longitude");
                adceContext.getTargetingParam("keywords");

                // Age must be a decimal integer string, e.g. "25" sets 25; Integer.parseInt throws
                // on other text.
                if (age != null) {
                    mFlurryAdTargeting.setAge(Integer.parseInt(age));
                }
                // Only the exact lowercase values "female" and "male" set a gender; anything else
                // leaves it unset.
                if (gender != null && gender.equals("female")) {
                    mFlurryAdTargeting.setGender(FlurryGender.FEMALE);
                } else if (gender != null && gender.equals("male")) {
                    mFlurryAdTargeting.setGender(FlurryGender.MALE);
                }
                // Location is set only when both coordinates are present, each parsed as a float,
                // e.g. "52.5" and "13.4".
                if (la != null && lo != null) {
                    float latitude = Float.parseFloat(la);
                    float longitude = Float.parseFloat(lo);
                    mFlurryAdTargeting.setLocation(latitude, longitude);
                }

                mFlurryAdNative = new FlurryAdNative(context, mAdSpaceName);
                mFlurryAdNative.setTargeting(mFlurryAdTargeting);
                mFlurryAdNative.setListener(this);
                mFlurryAdNative.fetchAd();
            }
        }
    }

    @Override
    public void onSessionStarted() {

    }

    @Override
    public void onFetched(FlurryAdNative adNative) {
        // The SDK object is handed to the FlurryNativeAd wrapper, and the field is cleared so a
        // later loadAd can fetch again.
        onAdLoadListener.onLoadAdSuccess(new FlurryNativeAd(context, adNative), provider);
        mFlurryAdNative = null;
    }

    @Override
    public void onShowFullscreen(FlurryAdNative adNative) {

    }

    @Override
    public void onCloseFullscreen(FlurryAdNative adNative) {

    }

    @Override
    public void onAppExit(FlurryAdNative adNative) {

    }

    @Override
    public void onClicked(FlurryAdNative adNative) {

    }

    @Override
    public void onImpressionLogged(FlurryAdNative adNative) {

    }

    @Override
    public void onExpanded(FlurryAdNative adNative) {

    }

    @Override
    public void onCollapsed(FlurryAdNative adNative) {

    }

    @Override
    public void onError(FlurryAdNative adNative, FlurryAdErrorType adErrorType, int i) {
        // The message is "Flurry: " followed by the error type's string form; the int argument is
        // not used.
        onAdLoadListener.onLoadAdFailed("Flurry: " + adErrorType, provider);
        mFlurryAdNative = null;
    }

}
