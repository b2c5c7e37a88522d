/*
 * Bridges the static UnityAds SDK to the interstitial provider base. SDK events arrive at one
 * ListenerAdapter obtained through getInstance. init registers this provider with it as a load
 * listener, and showAd registers it as a show listener. Events come back through the
 * OnSingleListener callbacks, which forward each one to the base hook of the same name.
 * Initialization uses the provider app id, while readiness checks and showing use the app key as
 * the placement.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderUnityAds extends InterstitialProviderBase implements
        SingleListenerAdapterBase.OnSingleListenerLoadEvents,
        SingleListenerAdapterBase.OnSingleListenerShowEvents {

    /**
     * Translates IUnityAdsListener callbacks into the adapter's load, start, reward, close and
     * failure notifications.
     */
    public static class ListenerAdapter extends SingleListenerAdapterBase
            implements IUnityAdsListener {

        protected ListenerAdapter() {
        }


        protected static SingleListenerAdapterBase instance = null;

        public void onUnityAdsReady(String zoneId) {
            loadSuccess();
        }

        public void onUnityAdsStart(String zoneId) {
            start();
        }

        /**
         * A reward is reported only for a COMPLETED finish; skipped or errored finishes still
         * report close.
         */
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            if (result == UnityAds.FinishState.COMPLETED)
                rewardComplete();
            close();
        }

        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Every SDK error is reported as a load failure, whatever stage it happens in.
            loadFail(message);
        }
    }

    static boolean isProviderInstalled()
    {
        boolean result;
        try
        {
            Class.forName("com.unity3d.ads.UnityAds");
            result=true;
        } catch (ClassNotFoundException ex) {
            result = false;
        }
        return result;
    }

    /**
     * Null until init runs. showAd treats a null reference, or a collected activity, as a failed
     * show.
     */
    private WeakReference<Activity> refActivity;

    public ProviderUnityAds(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    @Override
    final protected void init(Activity context) {
        refActivity = new WeakReference<>(context);
        ListenerAdapter listenerAdapter=ListenerAdapter.getInstance(ListenerAdapter.class);
        listenerAdapter.addLoadEventsListener(this);
        // There is no same-activity guard, so every init call runs addLoadEventsListener and
        // UnityAds.initialize again.
        UnityAds.initialize(context, getProvider().getAppId(), listenerAdapter);
    }

    @Override
    public final boolean isAvailable() {
        return super.isAvailable() && UnityAds.isReady(this.getProvider().getAppKey());
    }

    @Override
    public final void showAd() {

        if (refActivity == null) {
            showFailed();
        }
        else
        {
            Activity context=refActivity.get();
            if (UnityAds.isReady(this.getProvider().getAppKey()) && (context != null)) {

                ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
                // The provider is registered as show listener before UnityAds.show, so the adapter
                // holds it when the start and finish events of this show arrive.
                listenerAdapter.show(this);
                UnityAds.show(context, this.getProvider().getAppKey());
            } else {
                showFailed();
            }
        }
    }

    @Override
    public final void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // The body is empty, so lifecycle actions have no effect for this provider.
        if (this.initializationState == InitializationState.NOT_STARTED) {
        }
    }

    @Override
    public final void onLoadSuccess() {
        loadSuccess();
    }

    @Override
    public final void onLoadFail(String message) {
        loadFail(message);
    }

    @Override
    public final void onStart() {
        start();
    }

    @Override
    public final void onClose() {
        close();
    }

    @Override
    public final void onClick() {
        click();
    }

    @Override
    public final void onRewardComplete() {
        rewardComplete();
    }

    @Override
    public final void onShowFailed() {
        showFailed();
    }
}
