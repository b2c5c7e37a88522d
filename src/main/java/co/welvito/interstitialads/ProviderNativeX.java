/*
 * Connects the NativeX MonetizationManager to the mediation base class. When the activity changes,
 * init opens an SDK session with the app id as placement, and once the session succeeds it fetches
 * an ad for the app key. init also fetches directly whenever the ad is not available.
 * isCreateSession, set by the session callback, gates isAvailable together with the SDK's
 * isAdReady for the key. The single onEvent callback turns SDK ad events into the base class's
 * lifecycle reports.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderNativeX extends InterstitialProviderBase implements OnAdEventV2 {

    protected WeakReference<Activity> mActivity;
    /**
     * Stays false until a session callback reports success; no code here sets it back to false.
     */
    protected Boolean isCreateSession = false;

    protected ProviderNativeX(String adType, Map<String, AdProviderDTO> providers, InterstitialAdsManager manager) {
        super(adType, providers, manager);
        mActivity = new WeakReference<>(null);

    }

    static boolean isProviderInstalled() {
        boolean result = false;
        try {
            Class.forName("com.nativex.monetization.MonetizationManager");
            result = true;
        } catch (ClassNotFoundException ignored) {

        }
        return result;
    }

    @Override
    protected void init(final Activity activity) {
        Activity tempActivity = mActivity.get();
        // Only the activity is compared, so a session is opened once per distinct live activity.
        if (tempActivity == null || !tempActivity.equals(activity)) {

            mActivity = new WeakReference<Activity>(activity);

            String placement = getProvider().getAppId();
            // A null or empty placement skips the session, which keeps isCreateSession false and
            // so isAvailable false.
            if (placement != null && placement.length() != 0) {
                MonetizationManager.createSession(activity, placement, new SessionListener() {
                    @Override
                    public void createSessionCompleted(boolean success, boolean isReadyAd, String errorMessage) {
                        if (success) {
                            isCreateSession = true;

                            String key = getProvider().getAppKey();
                            if (key != null && key.length() != 0) {
                                // The fetch runs inside the callback so that it happens after the
                                // session exists; ProviderNativeX.this is needed because plain
                                // this would be the SessionListener.
                                MonetizationManager.fetchAd(activity, key, ProviderNativeX.this);
                            }
                        }

                    }
                });
            }
        }

        // Runs on every init call, so later calls keep requesting an ad for the key while no ready
        // ad exists.
        if (!isAvailable()) {
            String key = getProvider().getAppKey();
            if (key != null && key.length() != 0) {
                MonetizationManager.fetchAd(activity, key, ProviderNativeX.this);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        String key = getProvider().getAppKey();
        // All five conditions must hold; the key is checked first so isAdReady never receives a
        // null or empty key.
        return key != null && key.length() != 0 && super.isAvailable() && MonetizationManager.isAdReady(key) && isCreateSession;
    }

    @Override
    public void showAd() {
        String key = getProvider().getAppKey();
        // The ad is shown on the stored activity, not on one passed in, so a collected activity is
        // reported as a failed show.
        if (key == null || key.length() == 0 || mActivity.get() == null) {
            showFailed();
            return;
        }

        MonetizationManager.showReadyAd(mActivity.get(), key, null);

    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

        if (initializationState == InitializationState.NOT_STARTED) {
            return;
        }

        switch (action) {

            case RESUME:
                // Only RESUME is forwarded to the SDK; PAUSE and DESTROY have no effect for this
                // provider.
                MonetizationManager.update(activity);
                break;

            default:

                break;
        }
    }

    @Override
    public void dismiss() {
        String key = getProvider().getAppKey();
        if (key == null || key.length() == 0) {

            return;
        }

        MonetizationManager.dismissAd(key);
    }


    @Override
    public void onEvent(AdEvent adEvent, AdInfo adInfo, String errorString) {
        switch (adEvent) {
            case BEFORE_DISPLAY:
                start();
                break;
            case DISMISSED:
                close();
                break;
            case ERROR:
                loadFail(errorString);
                break;
            case FETCHED:
                loadSuccess();
                break;
            // NO_AD is a fetch that found no ad: a failed load.
            case NO_AD:
                loadFail(errorString);
                break;
            case USER_NAVIGATES_OUT_OF_APP:
                click();
                break;

            default:

        }
    }
}
