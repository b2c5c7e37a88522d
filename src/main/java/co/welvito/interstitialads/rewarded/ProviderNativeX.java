/*
 * Rewarded variant of the NativeX provider that reports a reward-complete event for each
 * redemption.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.interstitialads.InterstitialAdsManager;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.listeners.RewardListener;

import java.util.Map;

public class ProviderNativeX extends co.welvito.interstitialads.ProviderNativeX implements RewardListener {
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.nativex.monetization.MonetizationManager");
        } catch (ClassNotFoundException ex) {
            return false;
        }
        return true;
    }

    public ProviderNativeX(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity) {
        // Set before the parent's setup, so the listener is in place while that setup runs.
        MonetizationManager.setRewardListener(this);
        super.init(activity);
    }

    /**
     * Every redemption counts as a reward; the data is not examined.
     */
    @Override
    public void onRedeem(RedeemRewardData redeemRewardData) {
        rewardComplete();
    }
}
