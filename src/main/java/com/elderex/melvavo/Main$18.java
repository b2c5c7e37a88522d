/*
 * Listener that shows an interstitial ad as soon as it reports it has loaded.
 */
package com.elderex.melvavo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

class Main$18 extends AdListener {
	final Main main;
	final InterstitialAd interstitial;

	Main$18(Main main, InterstitialAd interstitialad) {
		super();
		this.main = main;
		this.interstitial = interstitialad;
	}

	@Override
	public void onAdLoaded() {
		// Checks the ad's own loaded state again before showing it.
		if (this.interstitial.isLoaded())
			this.interstitial.show();
	}
}
