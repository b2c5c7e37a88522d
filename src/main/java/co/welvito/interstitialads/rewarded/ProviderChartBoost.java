/*
 * Rewarded variant of the Chartboost provider. It uses the "Game Over" location for caching,
 * checking and showing, so all three calls must keep the same string.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.interstitialads.InitializationState;
import co.welvito.interstitialads.InterstitialAdsManager;

import com.chartboost.sdk.Chartboost;

import java.util.Map;

public final class ProviderChartBoost extends co.welvito.interstitialads.ProviderChartBoost {
    protected static boolean isProviderInstalled() {
        return co.welvito.interstitialads.ProviderChartBoost.isProviderInstalled();
    }

    public ProviderChartBoost(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    @Override
    protected final void init(Activity activity) {
        // Registers with the shared adapter before starting the SDK, so load events raised by
        // caching reach this provider.
        ListenerAdapter instance = ListenerAdapter.getInstance(ListenerAdapter.class);
        instance.addLoadEventsListener(this);
        instance.rewardedInit();
        Chartboost.startWithAppId(activity, getProvider().getAppId(), getProvider().getAppKey());
        Chartboost.setDelegate(instance.getAdListener());
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.cacheRewardedVideo("Game Over");
    }

    @Override
    public final boolean isAvailable() {
        // Requires initializationState to be LOADED and a cached video for the same location.
        return initializationState == InitializationState.LOADED &&
                Chartboost.hasRewardedVideo("Game Over");
    }

    @Override
    public final void showAd() {
        // Refuses to show while any Chartboost view is on screen.
        if (Chartboost.isAnyViewVisible()) {
            showFailed();
        } else {
            // Becomes the show listener before display so start, reward and close events reach it.
            // The next video is cached right after.
            ListenerAdapter.getInstance(ListenerAdapter.class).show(this);
            Chartboost.showRewardedVideo("Game Over");
            Chartboost.cacheRewardedVideo("Game Over");
        }
    }
}
