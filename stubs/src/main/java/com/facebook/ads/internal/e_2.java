// Stand-in for the ad network SDK's ad template kind.
package com.facebook.ads.internal;

public enum e_2 {
    ADS
}
