/*
 * Rewarded variant of the interstitial Vungle provider: it reuses the parent's setup and its
 * vunglePub instance, and only marks the global ad config as incentivized before checking
 * playability and before playing.
 */
package co.welvito.interstitialads.rewarded;

import co.welvito.common.AdProviderDTO;
import co.welvito.interstitialads.InitializationState;
import co.welvito.interstitialads.InterstitialAdsManager;

import java.util.Map;

public class ProviderVungle extends co.welvito.interstitialads.ProviderVungle {

    protected static boolean isProviderInstalled() {
        return co.welvito.interstitialads.ProviderVungle.isProviderInstalled();
    }

    public ProviderVungle(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager manager) {
        super(adType, adProviders, manager);
    }

    @Override
    public void showAd() {
        if (vunglePub != null) {
            // Registers this instance with the shared listener adapter first so playback events
            // are routed to it.
            ListenerAdapter.getInstance(ListenerAdapter.class).show(this);
            vunglePub.getGlobalAdConfig().setIncentivized(true);
            vunglePub.playAd();
        } else {
            showFailed();
        }
    }

    @Override
    public boolean isAvailable() {
        if (vunglePub != null)
            vunglePub.getGlobalAdConfig().setIncentivized(true);
        // Parsed as (LOADED && vunglePub != null) ? isAdPlayable : false, so a missing publisher
        // instance gives false without a call.
        return initializationState == InitializationState.LOADED && vunglePub != null ? vunglePub.isAdPlayable() : false;
    }

}
