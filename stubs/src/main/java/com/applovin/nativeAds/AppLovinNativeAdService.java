// Stand-in for the AppLovin SDK's native ad service (no registry serves the SDK): loads on the main looper.
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {
    private int loaded;

    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AppLovinSdk.noFill) {
                listener.onNativeAdsFailedToLoad(AppLovinErrorCodes.NO_FILL);
                return;
            }
            List<AppLovinNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++)
                ads.add(new AppLovinNativeAd(++loaded));
            listener.onNativeAdsLoaded(ads);
        });
    }
}
