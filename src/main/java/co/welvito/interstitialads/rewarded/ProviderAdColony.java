/*
 * Rewarded variant of the AdColony provider. It reuses the parent's setup and turns AdColony
 * reward callbacks into reward-complete events.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.interstitialads.InterstitialAdsManager;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;

import java.util.Map;

public final class ProviderAdColony extends co.welvito.interstitialads.ProviderAdColony {
    protected static boolean isProviderInstalled() {
        return co.welvito.interstitialads.ProviderAdColony.isProviderInstalled();
    }

    public ProviderAdColony(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    @Override
    protected final void init(Activity activity) {
        // Parent setup runs first, then the reward listener is registered through AdColony's
        // static setter.
        super.init(activity);
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                // Unsuccessful rewards are dropped without any event.
                if (adColonyReward.success())
                    rewardComplete();
            }
        });
    }
}
