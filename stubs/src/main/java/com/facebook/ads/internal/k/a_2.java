// Stand-in for the ad network SDK's placement type.
package com.facebook.ads.internal.k;

public enum a_2 {
    BANNER,
    INTERSTITIAL,
    NATIVE
}
