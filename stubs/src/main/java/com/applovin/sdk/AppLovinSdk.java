// Stand-in for the AppLovin SDK's entry point (no registry serves the SDK); only what the callers use.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /** Set by tests to make every AppLovin load fail. */
    public static boolean noFill;
    private static AppLovinSdk instance;
    private final AppLovinTargetingData targetingData = new AppLovinTargetingData();

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null)
            instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinTargetingData getTargetingData() {
        return targetingData;
    }

    private final com.applovin.nativeAds.AppLovinNativeAdService nativeAdService = new com.applovin.nativeAds.AppLovinNativeAdService();
    private final AppLovinPostbackService postbackService = new AppLovinPostbackService();

    public com.applovin.nativeAds.AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }

    public AppLovinPostbackService getPostbackService() {
        return postbackService;
    }
}
