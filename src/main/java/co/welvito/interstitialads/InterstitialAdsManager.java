/*
 * Runs a priority waterfall of interstitial providers for one ad type. createProviderPriorityLists
 * fills the list through a populate adapter, then providers are initialized one per call until
 * ACTIVE_PROVIDER_LIMIT have loaded, with a recheck every REINIT_INTERVAL_SEC seconds while none
 * has. A show request walks the list from adProviderIndex, skips providers that are unavailable or
 * whose shouldShow() is false while the limit applies, and shows the first ready one. RTB
 * providers are instead loaded on demand and report back through successInitRTBProvider or
 * failureInitRTBProvider. reservedProvider keeps the last provider that loaded or was shown, as a
 * fallback.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.logger.AdsATALog;
import co.welvito.logger.LogApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class InterstitialAdsManager {

	/**
	 * Delay, in seconds, before checkInitialization re-examines loading progress.
	 */
	private static final int REINIT_INTERVAL_SEC = 10;
	/**
	 * Once this many providers have reported a load, no further provider is initialized until a
	 * show or an availability check resumes initialization.
	 */
	private static final int ACTIVE_PROVIDER_LIMIT = 2;

	/**
	 * Whether the current search honours shouldShow(). It is cleared after one full pass, so the
	 * second pass ignores it.
	 */
	private boolean isWithLimit;
	private boolean isShowing;
	private WelviToContext aContext;
	private List<InterstitialProvider> adProvidersList;
	private InterstitialAdProviderPopulateAdapter populateAdapter;
	/**
	 * Position of the next provider to try in a search; it is reset to 0 after a show or once the
	 * search passes the end of the list.
	 */
	private int adProviderIndex = 0;
	private InterstitialProvider reservedProvider = null;
	private boolean firstAdLoad = true;
	private boolean allInitialized = false;
	/**
	 * True while an RTB provider is loading for a show; show requests are ignored until an RTB
	 * success or failure callback clears it.
	 */
	private boolean isInitializedWaiting = false;
	/**
	 * Raised by providerLoadedSuccess and reset to 0 or 1 when initialization is resumed.
	 */
	private int loadedProviderCount = 0;
	/**
	 * Counts RTB providers seen before the initialization loop stops, so it equals the list size
	 * only when every provider is RTB.
	 */
	private int rtbProviderCount = 0;
	private String mAdType = "interstitial";

	public InterstitialAdsManager(WelviToContext pWelviToContext) {
		this.adProvidersList = new ArrayList<InterstitialProvider>();
		if (pWelviToContext == null) {
			throw new IllegalArgumentException("WelviToContext can't be null");
		} else {
			this.aContext = pWelviToContext;
		}
	}

	protected final String getAdType(){
		return this.mAdType;
	}

	public final WelviToContext getWelviToContext() {
		return this.aContext;
	}

	/**
	 * Returns the weight of the first available provider in list order, or 0 when none is
	 * available; a non-numeric weight throws NumberFormatException.
	 */
	public final int getHighestAvailableWeight() {
		int weight = 0;

		for (int i = 0; i < adProvidersList.size(); i ++) {
			InterstitialProvider adProvider = adProvidersList.get(i);
			if (adProvider.isAvailable()) {
				weight = Integer.parseInt(adProvider.getProvider().getProviderWeight());
				break;
			}
		}

		return weight;
	}

	public final boolean isShowing() {
		return this.isShowing;
	}

	/**
	 * "interstitial" matches providers of every type. When nothing is available, this also resumes
	 * paused initialization, so polling it advances the waterfall.
	 */
	public final boolean isAvailable(String reqAdType) {
		// RTB providers load only when a show is requested, so an RTB-only list always reports
		// availability.
		if (isOnlyRTBWaterfall()) {
			return true;
		}
		for (int i = 0; i < adProvidersList.size(); i ++) {
			final InterstitialProvider adProvider = adProvidersList.get(i);
			if (reqAdType.equals("interstitial") || adProvider.getAdType().equals(reqAdType)) {
				if (adProvider.isAvailable()) {
					return true;
				}
			}
		}

		if (!this.allInitialized) {
			if (this.loadedProviderCount == ACTIVE_PROVIDER_LIMIT) {
				this.loadedProviderCount = 0;
				startInitializationNextProvider(true);
			}
		}

		return false;
	}

	/**
	 * True once at least one provider was created, even if none has loaded yet.
	 */
	public final boolean isInitialized() {
		return (adProvidersList.size() > 0);
	}

	/**
	 * Show requests are dropped while an RTB load started by an earlier request is still pending.
	 */
	public final void showInterstitial(){
		if(!isInitializedWaiting) {
			displayInterstitial("interstitial");
		}
	}

	public final void showInterstitial(String reqAdType){
		if(!isInitializedWaiting) {
			displayInterstitial(reqAdType);
		}
	}

	private void displayInterstitial(String reqAdType) {

		if (!isInitialized()) {
			// This only logs; the search below still runs and logs its own failure for the empty
			// list.
			LogApi.send(this.aContext, reqAdType, false, 0, 1, 72417, null, "2");
		}

		if (!findProviderToShowAd(aContext.getActivity(), reqAdType)) {
			// With no listener the fallback is used; a listener returning false suppresses it.
			boolean isNeedDefaultAd = aContext.getInterstitialListener() != null ? aContext.getInterstitialListener().onInterstitialFailedToShow(reqAdType) : true;
			if (!isNeedDefaultAd) {
				return;
			}

			// The fallback skips the availability and shouldShow checks: an RTB reserve is loaded
			// and waited for, while any other reserve is shown directly. Exceptions from it are
			// printed and swallowed.
			if (reservedProvider != null) {
				try {
					if (reservedProvider.isRTB()) {
						reservedProvider.initializeProviderSDK(aContext.getActivity());
						isInitializedWaiting = true;
					} else {
						reservedProvider.showAd();
					}
					AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %s AdProvider[reserved] =%s= show.", reqAdType, reservedProvider.getProvider().getProviderName()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected final boolean findProviderToShowAd(Activity activity, String reqAdType) {
		return findProviderToShowAd(activity, reqAdType, null, true);
	}

	/**
	 * Recursively advances adProviderIndex until a provider is shown or the list is exhausted.
	 * Example with limit on and list [A unavailable, B available but shouldShow false, C
	 * available]: A is re-initialized and skipped, B is skipped, C is shown and the index returns
	 * to 0. If C were skipped too, the index would reach 3, bans would reset and a limit-free
	 * second pass would start from 0.
	 */
	protected final boolean findProviderToShowAd(Activity activity, String reqAdType, LogApi logApi, boolean isWithLimit) {
		InterstitialProvider adProvider;
		if (logApi == null) {
			logApi = getLogApi();
		}
		// The limit is kept in a field so that the RTB callbacks continue the same pass.
		this.isWithLimit = isWithLimit;
		if (adProvidersList.size() > 0) {
			if (adProvidersList.size() > adProviderIndex) {
				adProvider = adProvidersList.get(adProviderIndex);

				if (reqAdType.equals("interstitial") || adProvider.getAdType().equals(reqAdType)) {
					// For an RTB provider, true only means a load was started; the outcome arrives
					// through the RTB success or failure callback at the same index.
					if (adProvider.isRTB()) {
						isInitializedWaiting = true;
						adProvider.initializeProviderSDK(activity);
						return true;
					} else {
						if (!adProvider.isAvailable() || (!adProvider.getProvider().shouldShow() && this.isWithLimit)) {
							// A skipped provider is re-initialized so it may be ready on a later
							// request.
							adProvider.initializeProviderSDK(activity);
							logApi.send(false, adProviderIndex, Integer.parseInt(adProvider.getProvider().getProviderId()), 72414, null);
							adProviderIndex++;

							// Only the limited pass wraps around. A limit-free pass that runs off
							// the end falls through to the no-provider branch and returns false.
							if (this.isWithLimit && adProviderIndex >= adProvidersList.size()) {
								adProviderIndex = 0;
								resetBan();
								this.isWithLimit = false;
							}

							return findProviderToShowAd(activity, reqAdType, logApi, this.isWithLimit);
						} else {
							// isShowing stays true until notifyInterstitialClosed clears it.
							isShowing = true;
							adProvider.showAd();
							adProvider.getProvider().incShow();
							AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %s AdProvider[%d] =%s= show.", reqAdType, adProviderIndex, adProvider.getProvider().getProviderName()));
							logApi.send(true, adProviderIndex, Integer.parseInt(adProvider.getProvider().getProviderId()), 0, null);
							reservedProvider = adProvider;

							// If loading was paused at the limit and the shown provider is the
							// last one, setting the count to 1 leaves room for exactly one more
							// load before the pause returns.
							if (!allInitialized) {
								if (loadedProviderCount == ACTIVE_PROVIDER_LIMIT) {
									if (adProviderIndex == adProvidersList.size() - 1) {
										loadedProviderCount = 1;
										startInitializationNextProvider(true);
									}
								}
							}
							// The next search starts again from the highest-priority provider.
							adProviderIndex = 0;
							return true;
						}
					}
				} else {
					adProviderIndex++;
					return findProviderToShowAd(activity, reqAdType, logApi, this.isWithLimit);
				}
			} else {
				// The search ran past the end without a show, so the index is reset and paused
				// initialization resumes.
				adProviderIndex = 0;

				if (!allInitialized) {
					if (loadedProviderCount == ACTIVE_PROVIDER_LIMIT) {
						loadedProviderCount = 0;
						startInitializationNextProvider(true);
					}
				}

				AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: There is no available %s AdProvider. Probably was initialized wrong adType.", reqAdType));
				logApi.send(false, -2, 1, 72414, null);
				return false;
			}
		} else {
			// The provider list is empty, either because population found nothing or because it
			// has not run.
			AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: There is no ready %s AdProviders. Please check WelviTo.isAvailableAd(WelviTo.%s) method or use callbacks.", reqAdType, reqAdType.toUpperCase()));
			logApi.send(false, 0, 1, 72416, null);
			return false;
		}
	}

	private void resetBan(){
		for(int i = 0; i < adProvidersList.size(); i++){
			adProvidersList.get(i).getProvider().resetBan();
		}
	}

	/**
	 * Providers report a finished load here. Loads chain: the first makes the count 1, which is
	 * below 2, so the next provider is initialized; the second makes it 2 and stops the chain.
	 */
	protected final void providerLoadedSuccess(InterstitialProvider adProvider, String reqAdType) {
		loadedProviderCount++;

		if (loadedProviderCount < ACTIVE_PROVIDER_LIMIT) {
			startInitializationNextProvider(true);
		}

		AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %sProvider %s loaded success.", reqAdType, adProvider.getProvider().getProviderName()));

		// The newest loaded provider replaces the reserve used by the show fallback.
		reservedProvider = adProvider;
	}

	final void startInitializationNextProvider() {
		startInitializationNextProvider(true);
	}

	/**
	 * With onlyNotStarted true, this initializes the first non-RTB provider that has not started.
	 * With false, it re-initializes the first non-RTB provider whatever its state. RTB providers
	 * are only counted, never initialized here.
	 */
	final void startInitializationNextProvider(boolean onlyNotStarted) {
		InterstitialProvider adProvider;
		boolean allStarted = false;

		// Once allInitialized is set, nothing further happens until the periodic recheck clears
		// it.
		if (this.allInitialized) {
			return;
		}

		rtbProviderCount = 0;
		for (int i = 0; i < adProvidersList.size(); i ++) {
			adProvider = adProvidersList.get(i);

			if (adProvider.isRTB()) {
				rtbProviderCount++;
				continue;
			}

			if (adProvider.getInitializationState() == InitializationState.NOT_STARTED || !onlyNotStarted) {
				adProvider.initializeProviderSDK(aContext.getActivity());
				// Reaching the last provider marks the waterfall fully initialized.
				if (i == adProvidersList.size() - 1) {
					this.allInitialized = true;
				}
				// Only one provider is initialized per call
				break;
			} else {
				// allStarted is set only when the last entry is a non-RTB provider that has
				// already started.
				if (i == adProvidersList.size() - 1) {
					allStarted = true;
				}
			}
		}

		// An RTB-only list needs no eager initialization, so it is marked done at once.
		if(isOnlyRTBWaterfall()){
			allInitialized = true;
		}

		int count = 0;

		// allStarted is cleared on entry, so the body runs at most once. When every non-RTB
		// provider has started, it triggers one re-initialization of the first of them.
		while (allStarted && count < ACTIVE_PROVIDER_LIMIT) {
			allStarted = false;
			count++;

			if (onlyNotStarted) {
				startInitializationNextProvider(false);
			}

		}
	}

	/**
	 * Replaces the provider list, index and ad type, then starts initialization. Any previous list
	 * is dropped without being dismissed.
	 */
	public final void createProviderPriorityLists(final String pAdType, InterstitialAdProviderPopulateAdapter pPopulateAdapter) {

		AdsATALog.i(String.format("WelviToSDK: %s module initialization started.", pAdType));

		this.populateAdapter = pPopulateAdapter;

		// A NullPointerException from population or initialization is printed and swallowed,
		// leaving whatever providers were added before it.
		try {
			this.mAdType = pAdType;
			this.adProviderIndex = 0;
			this.rtbProviderCount = 0;
			this.adProvidersList = new ArrayList<InterstitialProvider>();
			pPopulateAdapter.populate(adProvidersList);

			if (adProvidersList.size() > 0) {
				// The first provider becomes the fallback before any load, so displayInterstitial
				// has a target from the start.
				reservedProvider = adProvidersList.get(0);
				initializeAllProviders();
				AdsATALog.i(String.format("==========\nWelviToSDK: Instantiating %sProvider with the highest eCPM...", pAdType));
			} else {
				AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: There is no available %s AdProvider for further initialization.", pAdType));
			}

		} catch (NullPointerException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Only the first provider is started here; later ones follow through providerLoadedSuccess and
	 * the periodic recheck.
	 */
	private void initializeAllProviders() {

		/* Init first provider */
		startInitializationNextProvider(true);

		/* Not needed for an RTB-only waterfall */
		if(!isOnlyRTBWaterfall()) {
			checkInitialization();
		}
	}

	/**
	 * The single background thread only schedules the recheck. A non-null future marks a pending
	 * recheck, so repeated calls do not stack timers.
	 */
	private ScheduledExecutorService checkInitializationWorker = null;
	private ScheduledFuture checkInitializationFuture = null;

	final void checkInitialization() {
		if (this.checkInitializationWorker == null) {
			this.checkInitializationWorker = Executors.newSingleThreadScheduledExecutor();
		}

		if (this.checkInitializationFuture == null) {
			this.checkInitializationFuture = this.checkInitializationWorker.schedule(new Runnable() {

				@Override
				public void run() {
					// The recheck runs on the main thread, where the loads and availability checks change the same fields
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// The future is cleared first so that the checkInitialization call
							// below can schedule the next round.
							InterstitialAdsManager.this.checkInitializationFuture = null;

							// Rechecks keep repeating only while no provider has loaded; the first
							// successful load ends the cycle.
							if (loadedProviderCount == 0) {
								if (allInitialized && !isAvailable(InterstitialAdsManager.this.mAdType)) {
									notifyInterstitialLoadFail();
									// After every provider was tried with nothing available,
									// listeners get a failure and the flag is cleared, so the
									// waterfall restarts by re-initializing providers.
									allInitialized = false;
								}

								startInitializationNextProvider();

								checkInitialization();
							}
						}
					});
				}
			}, REINIT_INTERVAL_SEC, TimeUnit.SECONDS);
		}
	}

	/**
	 * Lifecycle actions are forwarded only to providers whose initialization has begun.
	 */
	public final void updateProvidersSDK(ProviderUpdateAction action, Activity act) {
		AdsATALog.i("WelviToSDK: " + getClass().getName() + ".updateProvidersSDK(" + action + ")");

		for (int i = 0; i < adProvidersList.size(); i ++) {
			InterstitialProvider adProvider = adProvidersList.get(i);
			if (adProvider.getInitializationState() != InitializationState.NOT_STARTED) {
				adProvider.updateProviderSDK(action, act);
			}
		}
	}

	protected final void initializeProviderCrash(AdProviderDTO provider) {
		AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: Provider %s initialize crash.", provider != null ? provider.getProviderName() : null));
		if (provider != null) {
			LogApi.send(this.aContext, mAdType, false, -3, Integer.parseInt(provider.getProviderId()), 72418, null, "I");
		}
	}

	/**
	 * reservedProvider is the last provider shown or reported loaded, so the dismiss request goes
	 * to it.
	 */
	public final void dismiss() {
		if (reservedProvider != null) {
			reservedProvider.dismiss();
		}
	}

	protected final boolean isFirstAdLoad() {
		return this.firstAdLoad;
	}

	/**
	 * The flag is cleared even when no listener or activity exists, so this first-load notice is
	 * sent at most once.
	 */
	protected final void notifyFirstInterstitialLoad(final String adProviderName) {
		this.firstAdLoad = false;
		Activity mainActivity = aContext.getActivity();

		if (aContext.getInterstitialListener() != null && mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					aContext.getInterstitialListener().onFirstInterstitialLoad(mAdType, adProviderName);
				}
			});
		}
	}

	/**
	 * "No Fill" is passed in the listener's provider argument.
	 */
	protected final void notifyInterstitialLoadFail() {
		Activity mainActivity = aContext.getActivity();

		if (aContext.getInterstitialListener() != null && mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					aContext.getInterstitialListener().onInterstitialFailLoad(mAdType, "No Fill");
				}
			});
		}
	}

	protected final void notifyInterstitialStarted(final String adType, final String provider) {
		Activity mainActivity = aContext.getActivity();

		if (aContext.getInterstitialListener() != null && mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					aContext.getInterstitialListener().onInterstitialStarted(adType, provider);
				}
			});
		}
	}

	protected final void notifyInterstitialClicked(final String adType, final String provider) {
		Activity mainActivity = aContext.getActivity();

		if (aContext.getInterstitialListener() != null && mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					aContext.getInterstitialListener().onInterstitialClicked(adType, provider);
				}
			});
		}
	}

	/**
	 * isShowing is cleared before the listener check, so it resets even without a listener.
	 */
	protected final void notifyInterstitialClosed(final String adType, final String provider) {
		isShowing = false;
		Activity mainActivity = aContext.getActivity();


		if (aContext.getInterstitialListener() != null && mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					aContext.getInterstitialListener().onInterstitialClosed(adType, provider);
				}
			});
		}
	}

	/**
	 * The currency settings are read when the posted task runs, not at call time.
	 */
	public final void notifyRewardedCompleted(final String adProvider) {
		Activity mainActivity = aContext.getActivity();

		if (aContext.getInterstitialListener() != null && mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RewardedAdValues currencySettings = aContext.getCurrencySettings();
					aContext.getInterstitialListener().onRewardedCompleted(adProvider, currencySettings.getName(), currencySettings.getValue());
				}
			});
		}
	}

	private LogApi getLogApi(){
		return new LogApi(this.aContext, mAdType);
	}

	/**
	 * An empty list is never RTB-only, because the count must be positive.
	 */
	protected final boolean isOnlyRTBWaterfall(){
		return rtbProviderCount > 0 && rtbProviderCount == adProvidersList.size();
	}

	/**
	 * Called when an on-demand RTB load fails. It logs the skip, advances the index and resumes
	 * the search. At the end of a limited pass it resets bans and restarts limit-free. A null
	 * activity stops the search, leaving the index advanced.
	 */
	public final void failureInitRTBProvider(Activity act, InterstitialProviderBase provider, String adType){
		isInitializedWaiting = false;

		LogApi logApi = new LogApi(this.aContext, mAdType);

		logApi.send(false, adProviderIndex, Integer.parseInt(provider.getProvider().getProviderId()), 72414, null);
		adProviderIndex++;

		if (isWithLimit && adProviderIndex >= adProvidersList.size()) {
			adProviderIndex = 0;
			resetBan();

			if (act != null) {
				findProviderToShowAd(act, adType, logApi, false);
			}
		} else {
			if (act != null) {
				findProviderToShowAd(act, adType, logApi, isWithLimit);
			}
		}
	}

	/**
	 * Called when an on-demand RTB load succeeds. It applies the same availability and shouldShow
	 * checks as the non-RTB path, and a provider that fails them is handled as a failed load.
	 */
	public final void successInitRTBProvider(Activity act, InterstitialProviderBase loadedProvider, String adType){
		isInitializedWaiting = false;

		LogApi logApi = new LogApi(this.aContext, mAdType);

		if (!loadedProvider.isAvailable() || (!loadedProvider.getProvider().shouldShow() && isWithLimit)) {
			failureInitRTBProvider(act, loadedProvider, adType);
		} else {
			isShowing = true;
			loadedProvider.showAd();
			loadedProvider.getProvider().incShow();

			AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %s AdProvider[%d] =%s= show.", adType, adProviderIndex, loadedProvider.getProvider().getProviderName()));
			logApi.send(true, adProviderIndex, Integer.parseInt(loadedProvider.getProvider().getProviderId()), 0, null);

			reservedProvider = loadedProvider;

			// Same pause and resume rule as after a non-RTB show.
			if (!allInitialized) {
				if (loadedProviderCount == ACTIVE_PROVIDER_LIMIT) {
					if (adProviderIndex == adProvidersList.size() - 1) {
						loadedProviderCount = 1;
						startInitializationNextProvider(true);
					}
				}
			}
			adProviderIndex = 0;
		}
	}
}
