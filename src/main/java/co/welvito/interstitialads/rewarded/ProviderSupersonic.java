/*
 * Rewarded variant of the Supersonic provider. After the parent's setup it attaches a rewarded
 * video listener and starts rewarded video on the shared mediation agent. Availability changes
 * become load success or failure. The show callbacks map to start, reward, close and show failure.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.interstitialads.InitializationState;
import co.welvito.interstitialads.InterstitialAdsManager;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;

import java.util.Map;

public class ProviderSupersonic extends co.welvito.interstitialads.ProviderSupersonic {
    protected static boolean isProviderInstalled() {
        return co.welvito.interstitialads.ProviderSupersonic.isProviderInstalled();
    }

    public ProviderSupersonic(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    private RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoInitSuccess() {

        }

        // An init failure is reported as a load failure carrying the SDK's message.
        @Override
        public void onRewardedVideoInitFail(SupersonicError supersonicError) {
            loadFail(supersonicError.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            close();
        }

        // Each change produces an event, so listeners may see several successes and failures over
        // time. Loss of availability carries an empty description.
        @Override
        public void onVideoAvailabilityChanged(boolean available) {
            //it is called each time when the video availability is changed
            if (available)
                loadSuccess();
            else
                loadFail("");
        }

        @Override
        public void onVideoStart() {
            start();
        }

        @Override
        public void onVideoEnd() {

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            rewardComplete();
        }

        @Override
        public void onRewardedVideoShowFail(SupersonicError supersonicError) {
            showFailed();
        }
    };


    @Override
    public void showAd() {
        mMediationAgent.showRewardedVideo();
    }

    @Override
    public boolean isAvailable() {
        // Asks the agent first, then requires initializationState to be LOADED.
        return mMediationAgent.isRewardedVideoAvailable() && initializationState == InitializationState.LOADED;
    }

    @Override
    protected void onAfterInit(Activity activity) {
        // The listener is attached before initialization, so callbacks raised during
        // initialization reach it.
        mMediationAgent.setRewardedVideoListener(rewardedVideoListener);
        String appKey = getProvider().getAppId();
        // The provider's app id is passed as the key, and the context's ad id as the third
        // argument.
        String ssaAdId = interstitialAdsManager.getWelviToContext().getAdId();
        mMediationAgent.initRewardedVideo(activity, appKey, ssaAdId);
    }
}
