/*
 * Extends d with callbacks for interstitial dismissal and display, which i invokes.
 */
package com.facebook.ads;

public interface j extends d {
    void onInterstitialDismissed(a_2 ad);

    void onInterstitialDisplayed(a_2 ad);
}
