/*
 * Abstract listener base that makes onRewardedCompleted a no-op, so subclasses that do not use
 * rewarded ads need not implement it, while every other callback stays abstract.
 */
package co.welvito.interstitialads;

public abstract class DefaultInterstitialListener implements InterstitialListener {

	@Override
	public void onRewardedCompleted(String adProvider, String name, String value) {
	}

	public abstract void onFirstInterstitialLoad(String adType, String adProvider);

	public abstract void onInterstitialClosed(String adType, String adProvider);

	public abstract void onInterstitialStarted(String adType, String adProvider);

	public abstract void onInterstitialClicked(String adType, String adProvider);

}
