// Stand-in for the TapSense SDK's interstitial listener (no registry serves the SDK).
package com.tapsense.android.publisher;

public interface TapSenseInterstitialListener {
    void onInterstitialLoaded(TapSenseInterstitial interstitial);

    void onInterstitialFailedToLoad(TapSenseInterstitial interstitial, TSErrorCode errorCode);

    void onInterstitialShown(TapSenseInterstitial interstitial);

    void onInterstitialDismissed(TapSenseInterstitial interstitial);
}
