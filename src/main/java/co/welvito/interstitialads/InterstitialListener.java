/*
 * Callbacks for ad lifecycle events; the manager posts most of them to the activity's UI thread,
 * but calls onInterstitialFailedToShow directly and uses its return value to decide whether to
 * fall back to the reserved provider.
 */
package co.welvito.interstitialads;

public interface InterstitialListener {

	boolean onInterstitialFailedToShow(String adType);

	void onInterstitialFailLoad(String adType, String adProvider);

	void onFirstInterstitialLoad(String adType, String adProvider);

	void onInterstitialClosed(String adType, String adProvider);

	void onInterstitialStarted(String adType, String adProvider);

	void onInterstitialClicked(String adType, String adProvider);

	/* Rewarded Ads interface */
	void onRewardedCompleted(String adProvider, String name, String value);
}
