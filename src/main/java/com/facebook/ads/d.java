/*
 * Listener for an ad's click, load and error events, each passing the ad.
 */
package com.facebook.ads;

public interface d {
    void onAdClicked(a_2 ad);

    void onAdLoaded(a_2 ad);

    void onError(a_2 ad, c error);
}
