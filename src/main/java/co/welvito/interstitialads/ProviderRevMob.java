/*
 * Drives RevMob fullscreen ads. init reuses the existing RevMob session or starts one, and once a
 * session exists the shared listener creates a video, rewarded video or fullscreen ad according to
 * getAdType. isLoaded tracks whether the current ad has loaded and not yet started; together with
 * a non-null ad it decides isAvailable. showAd calls the show method that matches the same ad
 * type, and a dismissal closes the ad and creates the next one.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.logger.AdsATALog;

import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.interstitial.RevMobFullscreen;

import java.util.Map;

public class ProviderRevMob extends InterstitialProviderBase {

	private RevMob revmob;
	private RevMobFullscreen ad;
    /**
     * Set true by every loaded callback and false when a video starts, a fullscreen ad is
     * displayed or a load fails.
     */
    private boolean isLoaded;

	protected static boolean isProviderInstalled() {
		boolean result = false;
		try {
			Class.forName("com.revmob.RevMob");
			result = true;
		} catch (ClassNotFoundException ignored) {

		}
		return result;
	}

	protected ProviderRevMob(String adType, Map<String, AdProviderDTO> providers, InterstitialAdsManager manager) {
		super(adType, providers, manager);

	}


	@Override
	protected void init(Activity activity) {

		revmob = RevMob.session();
		if (revmob == null) {
			// With no existing session, the ad is created later in onRevMobSessionStarted instead
			// of here.
			revmob = RevMob.startWithListener(activity, revMobAdsListener, getProvider().getAppKey());
		} else {
			load();
		}
	}

	/**
	 * Replaces the previous ad object, and ads are built on the context's activity rather than on
	 * the one passed to init; any type other than "video" or "reward" gets a fullscreen ad.
	 */
	private void load() {
		WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();
		if (getAdType().equals("video")) {

			ad = revmob.createVideo(welviToContext.getActivity(), revMobAdsListener);

		} else if (getAdType().equals("reward")) {
			ad = revmob.createRewardedVideo(welviToContext.getActivity(), revMobAdsListener);

		} else {

			ad = revmob.createFullscreen(welviToContext.getActivity(), revMobAdsListener);
		}
	}


	@Override
	public boolean isAvailable() {
        return super.isAvailable() && ad != null && isLoaded;
	}

	@Override
	public void showAd() {

		if (ad == null) {
			showFailed();
			return;
		}

		// Must follow the same branches as load, since each kind of ad has its own show method:
		// "reward" pairs createRewardedVideo with showRewardedVideo.
		if (getAdType().equals("video")) {
			ad.showVideo();
		} else if (getAdType().equals("reward")) {
			ad.showRewardedVideo();
		} else {
			ad.show();
		}

	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

	}



	/**
	 * As a field initializer this runs before the constructor body, so the listener already exists
	 * when init hands it to the SDK.
	 */
	private RevMobAdsListener revMobAdsListener = new RevMobAdsListener() {
		@Override
		public void onRevMobSessionStarted() {
			load();
		}

		@Override
		public void onRevMobSessionNotStarted(String message) {
			loadFail(message);
		}

		@Override
		public void onRevMobAdReceived() {
			isLoaded = true;
            loadSuccess();

		}

		@Override
		public void onRevMobVideoLoaded() {
            isLoaded = true;
            loadSuccess();
		}

		@Override
        public void onRevMobVideoStarted() {
            isLoaded = false;
            start();
        }

		@Override
		public void onRevMobAdDisplayed() {
			isLoaded = false;
			start();
		}

		@Override
		public void onRevMobAdNotReceived(String message) {
            // Cleared so an ad whose load failed never counts as available.
            isLoaded= false;
			loadFail(message);
		}

		@Override
		public void onRevMobAdDismissed() {
			close();
			// Creates the next ad right after the close is reported.
			load();
		}

		@Override

		public void onRevMobAdClicked() {
			click();

		}

		@Override
		public void onRevMobVideoNotCompletelyLoaded() {

			AdsATALog.i("RevMob: Video has not been completely loaded.");

		}

		@Override
		public void onRevMobVideoFinished() {

			AdsATALog.i("RevMob: Video finished playing");

		}

		@Override
		public void onRevMobRewardedVideoLoaded() {
            isLoaded = true;
            loadSuccess();
		}

		@Override
		public void onRevMobRewardedVideoStarted() {
            isLoaded = false;
			start();

		}

		@Override
		public void onRevMobRewardedVideoCompleted() {
			rewardComplete();
		}

	};
}
