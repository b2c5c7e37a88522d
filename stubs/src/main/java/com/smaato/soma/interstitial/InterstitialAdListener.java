// Stand-in for the Smaato SDK's interstitial listener (no registry serves the SDK).
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
    void onFailedToLoadAd();

    void onReadyToShow();

    void onWillClose();

    void onWillOpenLandingPage();

    void onWillShow();
}
