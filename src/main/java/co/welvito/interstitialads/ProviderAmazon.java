/*
 * Adapter for the Amazon device ads SDK. init sets the app key, rebuilds the ad object when the
 * activity changes, and loads an ad unless one is ready. The listener keeps the loaded ad and
 * reports load, expand and close events through the base class. Both collapse and dismissal are
 * reported to the manager as a close.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.graphics.Rect;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.logger.AdsATALog;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderAmazon extends InterstitialProviderBase {
    /**
     * Replaced in onAdLoaded by the ad instance the SDK hands back, which is the one later shown.
     */
    private InterstitialAd mInterstitialAd;
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    private DefaultAdListener adListener = new DefaultAdListener() {
        @Override
        public void onAdLoaded(Ad interstitialAd, AdProperties adProperties) {
            super.onAdLoaded(interstitialAd, adProperties);
            // The callback's ad is cast to the interstitial type because this listener is only
            // attached to interstitial ads.
            ProviderAmazon.this.mInterstitialAd = (InterstitialAd)interstitialAd;
            ProviderAmazon.this.loadSuccess();
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            super.onAdFailedToLoad(ad, error);
            // The SDK error message stands in as the error code in the log.
            ProviderAmazon.this.loadFail(error.getMessage());
        }

        @Override
        public void onAdExpanded(Ad ad) {
            super.onAdExpanded(ad);
            // Expansion is treated as the ad starting.
            ProviderAmazon.this.start();
        }

        @Override
        public void onAdCollapsed(Ad ad) {
            super.onAdCollapsed(ad);
            ProviderAmazon.this.close();
        }

        @Override
        public void onAdDismissed(Ad ad) {
            super.onAdDismissed(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD DISMISSED.");
            ProviderAmazon.this.close();
        }

        @Override
        public void onAdResized(Ad ad, Rect rect) {
            super.onAdResized(ad, rect);
            AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD RESIZED.");
        }

        // Expiry is only logged; initializationState is left as it was.
        @Override
        public void onAdExpired(Ad ad) {
            super.onAdExpired(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD EXPIRED.");
        }
    };

    ProviderAmazon(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    static boolean isProviderInstalled() {
        boolean result = false;

        try {
            // Probes for the SDK class so the caller can skip this adapter when the SDK is not
            // linked.
            Class.forName("com.amazon.device.ads.InterstitialAd");
            result = true;
        } catch (ClassNotFoundException e) {
            result = false;
        }

        return result;
    }

    public void showAd() {
        if(mInterstitialAd != null){
            // Shows whatever ad object is stored; failure is reported only when none exists.
            mInterstitialAd.showAd();
        } else {
            showFailed();
        }
    }

    @Override
    public boolean isAvailable() {
        // Needs the LOADED state and an ad object that the SDK reports as ready.
        return super.isAvailable() && mInterstitialAd != null && mInterstitialAd.isReady();
    }

    @Override
    protected void init(Activity activity) {
        // The app key is set on every init, before any ad object is built.
        AdRegistration.setAppKey(getProvider().getAppKey());
        Activity previousActivity = this.mActivity.get();
        // Rebuilt when the old activity was collected, differs, or no ad exists; the same activity
        // keeps the current object.
        if (previousActivity == null || !previousActivity.equals(activity) || this.mInterstitialAd == null) {
            this.mActivity = new WeakReference(activity);
            this.mInterstitialAd = new InterstitialAd(activity);
            this.mInterstitialAd.setListener(this.adListener);
        }

        if (!this.isAvailable()) {
            // Loads without targeting; the result arrives on the listener.
            this.mInterstitialAd.loadAd();
        }

    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Ignored before the first init; RESUME reruns initialization and other actions do
        // nothing.
        if (this.mInterstitialAd != null) {
            switch(action) {
                case RESUME:
                    this.initializeProviderSDK(activity);
                    break;
                default:
            }

        }
    }
}
