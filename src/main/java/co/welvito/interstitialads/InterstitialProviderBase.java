/*
 * Shared base that every ad network adapter here extends to drive one ad type through its load
 * lifecycle. The constructor picks this adapter's config from the ad-type map.
 * initializeProviderSDK posts the subclass init to the UI thread and turns any exception into a
 * failure. Subclass SDK callbacks call loadSuccess, loadFail, start, close and click, which update
 * initializationState and forward the event to the manager. The manager is asked to try the next
 * provider when the state changes to FAILED, and again on a later failure if the state has since
 * moved on.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.logger.AdsATALog;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class InterstitialProviderBase implements InterstitialProvider {
    /**
     * Weak, so the adapter does not keep a finished activity alive; it starts empty, so get()
     * returns null until initializeProviderSDK runs, and the RTB callbacks pass that possibly null
     * activity on.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    /**
     * Whole ad-type map is kept, not just this type's entry, because subclasses read other types'
     * entries from it.
     */
    protected Map<String, AdProviderDTO> provider;
    /**
     * Entry for this adapter's ad type; the map must contain adType, since the log and notify
     * calls dereference getProvider().
     */
    protected AdProviderDTO providerDTO;
    protected InterstitialAdsManager interstitialAdsManager;
    /**
     * Placeholder only; the constructor always replaces it with the given ad type.
     */
    protected String mAdType = "interstitial";
    // one of InitializationState: not started, instantiated, failed, ad loaded
    protected int initializationState;

    protected InterstitialProviderBase(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        this.initializationState = InitializationState.NOT_STARTED;

        this.mAdType = adType;
        this.provider = provider;
        this.providerDTO = provider.get(adType);
        this.interstitialAdsManager = interstitialAdsManager;

    }

    @Override
    public AdProviderDTO getProvider() {
        return this.providerDTO;
    }

    public boolean isAvailable() {
        return this.initializationState == InitializationState.LOADED;
    }

    protected abstract void init(Activity activity);

    @Override
    public void initializeProviderSDK(final Activity activity) {
        this.mActivity = new WeakReference<>(activity);
        // Init runs later on the UI thread, so the state is not yet updated when this method
        // returns.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    InterstitialProviderBase.this.init(activity);
                    AdsATALog.i(String.format("#PROVIDER =%s=(%s) INSTANTIATED", InterstitialProviderBase.this.getProvider().getProviderName(), InterstitialProviderBase.this.mAdType));
                    // Moves only NOT_STARTED to STARTED, so a LOADED or FAILED state set
                    // synchronously inside init (as the AppLovin adapter does) is kept.
                    if (InterstitialProviderBase.this.initializationState == InitializationState.NOT_STARTED) {
                        InterstitialProviderBase.this.initializationState = InitializationState.STARTED;
                    }
                } catch (Exception e) {
                    // The crash is reported on every exception, but the next provider is started
                    // only when the state is not already FAILED.
                    e.printStackTrace();
                    interstitialAdsManager.initializeProviderCrash(getProvider());
                    if (InterstitialProviderBase.this.initializationState != InitializationState.FAILED) {
                        InterstitialProviderBase.this.initializationState = InitializationState.FAILED;
                        InterstitialProviderBase.this.interstitialAdsManager.startInitializationNextProvider();
                    }
                }

            }
        });
    }

    /**
     * Default is false; no adapter here overrides it.
     */
    @Override
    public boolean isRTB() {
        return false;
    }

    @Override
    public String getAdType() {
        return this.mAdType;
    }

    @Override
    public int getInitializationState() {
        return this.initializationState;
    }

    protected void loadSuccess() {
        // State is set to LOADED before the manager is notified, so the base availability check
        // already passes during that call.
        this.initializationState = InitializationState.LOADED;
        this.interstitialAdsManager.providerLoadedSuccess(this, mAdType);
        AdsATALog.i(String.format("#PROVIDER =%s=(%s) AD AVAILABLE ", this.getProvider().getProviderName(), mAdType));

        // The manager's first-load check decides whether this load also triggers the
        // first-interstitial notification.
        if (interstitialAdsManager.isFirstAdLoad()) {
            interstitialAdsManager.notifyFirstInterstitialLoad(getProvider().getProviderName());
        }
    }

    protected void loadFail(String errorCode) {
        // The FAILED guard keeps repeated failures from starting the next provider more than once;
        // the log line is written on every call.
        if (this.initializationState != InitializationState.FAILED) {
            this.initializationState = InitializationState.FAILED;
            this.interstitialAdsManager.startInitializationNextProvider();
        }
        AdsATALog.i(String.format("#PROVIDER =%s=(%s) AD UNAVAILABLE. Error code: %s", this.getProvider().getProviderName(), this.mAdType, errorCode));
    }

    protected void start() {
        this.interstitialAdsManager.notifyInterstitialStarted(this.mAdType, this.getProvider().getProviderName());
    }

    protected void close() {
        this.interstitialAdsManager.notifyInterstitialClosed(this.mAdType, this.getProvider().getProviderName());
    }

    protected void click() {
        this.interstitialAdsManager.notifyInterstitialClicked(this.mAdType, this.getProvider().getProviderName());
    }

    protected void rewardComplete() {
        this.interstitialAdsManager.notifyRewardedCompleted(this.getProvider().getProviderName());
    }

    /**
     * Failure to show goes straight to the app listener, not through the manager, and is skipped
     * when no listener is set.
     */
    protected void showFailed() {
        InterstitialListener listener = this.interstitialAdsManager.getWelviToContext().getInterstitialListener();
        if (listener != null) {
            listener.onInterstitialFailedToShow(this.mAdType);
        }
    }

    /**
     * No-op by default; only adapters that can close an on-screen ad override it.
     */
    @Override
    public void dismiss() {
    }

    /**
     * Marks the ad loaded first, then hands the manager the stored activity, which is null if
     * initialization never ran or the activity was collected.
     */
    public void successInitRTBProvider() {
        loadSuccess();
        this.interstitialAdsManager.successInitRTBProvider(this.mActivity.get(), this, this.mAdType);
    }

    /**
     * Mirrors successInitRTBProvider: failure is recorded and may advance to the next provider
     * before the manager is told.
     */
    public void failureInitRTBProvider(String errorCode) {
        loadFail(errorCode);
        this.interstitialAdsManager.failureInitRTBProvider(this.mActivity.get(), this, this.mAdType);
    }
}
