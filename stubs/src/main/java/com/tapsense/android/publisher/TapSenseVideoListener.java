// Stand-in for the TapSense SDK's video listener (no registry serves the SDK).
package com.tapsense.android.publisher;

public interface TapSenseVideoListener {
    void onInterstitialCompletedVideo(TapSenseInterstitial interstitial);

    void onInterstitialSkippedVideo(TapSenseInterstitial interstitial);
}
