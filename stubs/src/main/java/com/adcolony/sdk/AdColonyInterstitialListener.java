// Stand-in for the AdColony SDK's interstitial listener (no registry serves the SDK).
package com.adcolony.sdk;

public interface AdColonyInterstitialListener {
    void onRequestFilled(AdColonyInterstitial ad);

    void onRequestNotFilled(AdColonyZone zone);

    void onOpened(AdColonyInterstitial ad);

    void onClosed(AdColonyInterstitial ad);
}
