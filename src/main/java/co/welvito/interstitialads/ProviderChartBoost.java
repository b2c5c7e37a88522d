/*
 * Adapts the static Chartboost SDK to the provider base class. Chartboost.setDelegate is a static
 * setter, so all SDK events pass through the ChartboostDelegate held by the shared
 * ListenerAdapter, which calls the loadSuccess, loadFail, start, click, close and rewardComplete
 * methods it inherits from SingleListenerAdapterBase. This provider registers with that adapter
 * for load events in init and for show events in showAd, and implements the adapter's callback
 * interfaces to relay those events to the base class. Ads are cached, checked and shown under the
 * location name from getAdLocation, and lifecycle forwarding waits until initialisation has left
 * NOT_STARTED.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.Map;

public class ProviderChartBoost extends InterstitialProviderBase
        implements SingleListenerAdapterBase.OnSingleListenerLoadEvents, SingleListenerAdapterBase.OnSingleListenerShowEvents {

    /**
     * Checks by name for the Chartboost class; a ClassNotFoundException means the SDK is absent
     * and the method returns false.
     */
    protected static boolean isProviderInstalled() {
        boolean isInstalled = false;

        try {
            Class.forName("com.chartboost.sdk.Chartboost");
            isInstalled = true;
        } catch (ClassNotFoundException ignored) {
        }

        return isInstalled;
    }

    protected ProviderChartBoost(String adType, Map<String, AdProviderDTO> providers,
                                 InterstitialAdsManager manager) {
        super(adType, providers, manager);
    }

    @Override
    protected void init(Activity activity) {
        // Fetches the shared adapter and registers this provider for its load events before the
        // SDK can report a cached ad.
        final ListenerAdapter listener = ListenerAdapter.getInstance(ListenerAdapter.class);
        listener.addLoadEventsListener(this);

        final String appId = getProvider().getAppId();
        final String appKey = getProvider().getAppKey();

        // Order follows the Chartboost lifecycle: start with the credentials, install the
        // adapter's delegate, mirror onCreate and onStart for this activity, then cache an
        // interstitial whose result arrives through didCacheInterstitial or
        // didFailToLoadInterstitial.
        Chartboost.startWithAppId(activity, appId, appKey);
        Chartboost.setDelegate(listener.getAdListener());
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.cacheInterstitial(getAdLocation());
    }

    @Override
    public boolean isAvailable() {
        // Uses the same location as caching and showing, so it only reports true for an ad cached
        // under that name.
        return super.isAvailable() && Chartboost.hasInterstitial(getAdLocation());
    }

    @Override
    public void showAd() {
        // When any Chartboost view is already on screen, the show is reported as failed at once.
        if (Chartboost.isAnyViewVisible()) {
            showFailed();
        } else {
            // Registers for show events before the show request, so the registration is already in
            // place when display callbacks arrive.
            ListenerAdapter.getInstance(ListenerAdapter.class).show(this);
            Chartboost.showInterstitial(getAdLocation());
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Nothing is forwarded before initialisation has started. PAUSE calls onPause then onStop,
        // and RESUME calls onStart then onResume, mirroring the Android activity order in each
        // direction.
        if (initializationState != InitializationState.NOT_STARTED) {
            switch (action) {
                case PAUSE:
                    Chartboost.onPause(activity);
                    Chartboost.onStop(activity);
                    break;
                case RESUME:
                    Chartboost.onStart(activity);
                    Chartboost.onResume(activity);
                    break;
                case DESTROY:
                    Chartboost.onDestroy(activity);
                    break;
            }
        }
    }

    /**
     * A null manager or a manager ad type of "interstitial" gives the location "Default". Any
     * other manager type returns this provider's own mAdType; for example, a manager type of
     * "rewarded" returns mAdType.
     */
    private String getAdLocation() {
        return interstitialAdsManager != null
                && !interstitialAdsManager.getAdType().equals("interstitial")
                ? mAdType : "Default";
    }

    /**
     * Callbacks from the shared adapter; each one relays to the base-class event of the same
     * meaning.
     */
    @Override
    public void onLoadSuccess() {
        loadSuccess();
    }

    @Override
    public void onLoadFail(String message) {
        loadFail(message);
    }

    @Override
    public void onStart() {
        super.start();
    }

    @Override
    public void onClose() {
        super.close();
    }

    @Override
    public void onClick() {
        super.click();
    }

    @Override
    public void onRewardComplete() {
        rewardComplete();
    }

    @Override
    public void onShowFailed() {
        showFailed();
    }

    /**
     * Holds the one ChartboostDelegate installed by every ChartBoost provider; rewarded videos may
     * display only after rewardedInit has set the flag.
     */
    public static class ListenerAdapter extends SingleListenerAdapterBase {
        protected static SingleListenerAdapterBase instance;
        boolean isRewardedInitialized = false;

        protected ListenerAdapter() {
        }

        public void rewardedInit() {
            isRewardedInitialized = true;
        }

        private ChartboostDelegate adListener = new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String location) {
                loadSuccess();
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                loadFail(error.toString());
            }

            @Override
            public void didCloseInterstitial(String location) {
                close();
            }

            @Override
            public void didClickInterstitial(String location) {
                click();
            }

            @Override
            public void didDisplayInterstitial(String location) {
                start();
            }

            // Chartboost asks this before displaying a rewarded video, and returning false until
            // rewardedInit runs holds it back.
            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                return isRewardedInitialized;
            }

            // Rewarded and interstitial callbacks reach the same inherited methods, so load,
            // display and close events carry no indication of which format they came from.
            @Override
            public void didCacheRewardedVideo(String location) {
                loadSuccess();
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                loadFail(error.toString());
            }

            // For rewarded video, dismissal produces close, while the close and click callbacks
            // below are empty, so they produce no event.
            @Override
            public void didDismissRewardedVideo(String location) {
                close();
            }

            @Override
            public void didCloseRewardedVideo(String location) {
            }

            @Override
            public void didClickRewardedVideo(String location) {
            }

            // Only completion is reported; the reward amount is not passed on.
            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                rewardComplete();
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                start();
            }
        };

        public ChartboostDelegate getAdListener() {
            return adListener;
        }
    }
}
