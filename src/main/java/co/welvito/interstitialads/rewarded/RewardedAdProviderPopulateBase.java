/*
 * Supplies the rewarded-ad provider table to the shared populate base: each key is a provider name
 * and each value the fully qualified name of the class that handles it. Ten names map to
 * subclasses in the rewarded package, while InMobi, UnityAds, MyTarget, RevMob and InHouse reuse
 * the interstitial classes unchanged.
 */
package co.welvito.interstitialads.rewarded;

import co.welvito.common.WelviToContext;
import co.welvito.interstitialads.InterstitialAdProviderPopulateBase;

import java.util.Map;

public final class RewardedAdProviderPopulateBase extends InterstitialAdProviderPopulateBase {

    public RewardedAdProviderPopulateBase(WelviToContext context, String adType) {
        super(context, adType);
    }

    @Override
    protected final void populateClasses(Map<String, String> container) {
        // Values are plain strings, not class references, so renaming or moving a provider class
        // is not caught by the compiler; a repeated key would replace the earlier entry.
        container.put("AdColony", "co.welvito.interstitialads.rewarded.ProviderAdColony");
        container.put("Applovin", "co.welvito.interstitialads.rewarded.ProviderAppLovin");
        container.put("InMobi", "co.welvito.interstitialads.ProviderInMobi");
        container.put("StartApp", "co.welvito.interstitialads.rewarded.ProviderStartApp");
		container.put("Chartboost", "co.welvito.interstitialads.rewarded.ProviderChartBoost");
		container.put("UnityAds", "co.welvito.interstitialads.ProviderUnityAds");
		container.put("Google Admob", "co.welvito.interstitialads.rewarded.ProviderAdMob");
		container.put("MyTarget", "co.welvito.interstitialads.ProviderMyTarget");
        container.put("Vungle", "co.welvito.interstitialads.rewarded.ProviderVungle");
		container.put("Supersonic", "co.welvito.interstitialads.rewarded.ProviderSupersonic");
        container.put("Woobi", "co.welvito.interstitialads.rewarded.ProviderWoobi");
        container.put("Nativex", "co.welvito.interstitialads.rewarded.ProviderNativeX");
        container.put("Tapjoy", "co.welvito.interstitialads.rewarded.ProviderTapjoy");
        container.put("RevMob", "co.welvito.interstitialads.ProviderRevMob");
        container.put("InHouse", "co.welvito.interstitialads.ProviderInHouse");

    }
}
