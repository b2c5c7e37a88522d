/*
 * Rewarded variant of the StartApp provider. It loads ads in rewarded video mode, reports load
 * success when one arrives and reports a reward when a video completes.
 */
package co.welvito.interstitialads.rewarded;

import co.welvito.common.AdProviderDTO;
import co.welvito.interstitialads.InterstitialAdsManager;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.Map;

public final class ProviderStartApp extends co.welvito.interstitialads.ProviderStartApp implements VideoListener {
    protected static boolean isProviderInstalled() {
        return co.welvito.interstitialads.ProviderStartApp.isProviderInstalled();
    }

    public ProviderStartApp(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager interstitialAdsManager) {
        super(adType, adProviders, interstitialAdsManager);
    }

    @Override
    protected final void onAfterInit(AdPreferences adPreferences) {
        // Runs after the parent's setup, which supplies mInterstitialAd and the preferences. This
        // provider listens both for the load and for video completion.
        mInterstitialAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adPreferences, this);
        mInterstitialAd.setVideoListener(this);
    }

    @Override
    public final void showAd() {
        if (mInterstitialAd == null) {
            showFailed();
        } else {
            // Showing is followed at once by a new rewarded load, so the next ad is requested
            // without waiting for close.
            mInterstitialAd.showAd(this);
            mInterstitialAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, this);
        }
    }

    @Override
    public final void onVideoCompleted() {
        rewardComplete();
    }

    @Override
    public final void onReceiveAd(Ad ad) {
        loadSuccess();
    }
}
