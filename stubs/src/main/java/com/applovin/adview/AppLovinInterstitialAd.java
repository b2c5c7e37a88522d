// Stand-in for the AppLovin SDK's interstitial factory (no registry serves the SDK); one preloaded ad is shared.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    static boolean adReady;

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        return new AppLovinInterstitialAdDialog(activity);
    }

    public static boolean isAdReadyToDisplay(Context context) {
        return adReady;
    }
}
