package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Serves Vungle interstitials through the VunglePub singleton. On a new activity, init fetches the
 * singleton, initializes it with the provider app id, and installs a shared ListenerAdapter as the
 * SDK's event listener with this provider registered for load events. showAd registers the
 * provider as show listener before playing. The adapter turns playability, start, end and
 * unavailability events into load, start, reward and close notifications, which return through the
 * OnSingleListener callbacks to the base hooks. showAd and isAvailable both set the global ad
 * config to non-incentivized.
 */
public class ProviderVungle extends InterstitialProviderBase implements
        SingleListenerAdapterBase.OnSingleListenerLoadEvents,
        SingleListenerAdapterBase.OnSingleListenerShowEvents {

    public static class ListenerAdapter extends SingleListenerAdapterBase
        implements EventListener {

        protected static SingleListenerAdapterBase instance = null;

        protected ListenerAdapter() {
        }

        public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {

            // A reward is reported only for a successful view, while close is reported in every
            // case.
            if (wasSuccessfulView)
            {
                rewardComplete();
            }

            close();
        }

        public void onAdStart() { start(); }

        public void onAdUnavailable(String reason) {
            loadFail(reason);
        }

        public void onAdPlayableChanged(boolean isAdPlayable) {
            // Only a change to playable counts as a load success; a change to not playable is
            // ignored.
            if (isAdPlayable)
                loadSuccess();
        }

        /**
         * View progress is not used.
         */
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {}
    }

    protected static boolean isProviderInstalled()
    {
        boolean result;
        try
        {
            Class.forName("com.vungle.publisher.VunglePub");
            result=true;
        } catch (ClassNotFoundException ex) {
            result = false;
        }
        return result;
    }
    /**
     * Null until the first init, and every method that uses it checks for null.
     */
    protected VunglePub vunglePub = null;
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    protected ProviderVungle(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    @Override
    public void showAd() {
        if(vunglePub != null) {
            ListenerAdapter.getInstance(ListenerAdapter.class).show(this);
            // The global config is set to non-incentivized right before playAd.
            vunglePub.getGlobalAdConfig().setIncentivized(false);
            vunglePub.playAd();
        }
        else
        {
            showFailed();
        }
    }

    @Override
    public boolean isAvailable() {
        if(vunglePub!= null)
            vunglePub.getGlobalAdConfig().setIncentivized(false);
        return  super.isAvailable() && vunglePub!=null && vunglePub.isAdPlayable();
    }

    @Override
    protected void init(Activity activity) {
        Activity refActivity = mActivity.get();
        // Setup runs when the activity changes or was collected, or when no VunglePub is held yet.
        if ((refActivity == null) || !refActivity.equals(activity) || (vunglePub == null))
        {
            mActivity = new WeakReference<>(activity);
            vunglePub = VunglePub.getInstance();
            vunglePub.init(activity, getProvider().getAppId());
            ListenerAdapter listenerAdapter=ListenerAdapter.getInstance(ListenerAdapter.class);
            listenerAdapter.addLoadEventsListener(this);
            // The shared adapter becomes the SDK's event listener, so all SDK events reach
            // providers through it.
            vunglePub.setEventListeners(listenerAdapter);
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if(this.vunglePub != null) {
            switch (action) {
                case RESUME:
                    vunglePub.onResume();
                    break;
                case PAUSE:
                    vunglePub.onPause();
                    break;
                case DESTROY:
                    // Listeners are cleared but vunglePub is kept, so a later init with the same
                    // activity does not register them again. DESTROY then falls through to the
                    // default break.
                    vunglePub.clearEventListeners();
                default:
                    break;
            }
        }
    }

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
        start();
    }

    @Override
    public void onClose() {
        close();
    }

    @Override
    public void onClick() {
        click();
    }

    @Override
    public void onRewardComplete() {
        rewardComplete();
    }

    @Override
    public void onShowFailed() {
        showFailed();
    }
}
