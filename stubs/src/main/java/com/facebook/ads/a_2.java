// Stand-in for the ad network SDK's common ad type (the interstitial, banner and native ad implement it).
package com.facebook.ads;

public interface a_2 {
}
