/*
 * Adapter for the AdColony SDK. init configures the SDK with the zone ids of every configured ad
 * type, then requests an interstitial for this adapter's own zone. The listener stores the filled
 * ad and reports load, open and close events through the base class. showAd uses up the stored ad,
 * so each filled ad is shown at most once.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.logger.AdsATALog;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProviderAdColony extends InterstitialProviderBase {
    /**
     * Latest filled ad; availability needs it present and not expired, and showAd clears it.
     */
    protected AdColonyInterstitial ad = null;

    protected AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
        public void onRequestFilled(AdColonyInterstitial ad) {
            ProviderAdColony.this.loadSuccess();
            ProviderAdColony.this.ad = ad;
        }

        // An unfilled request counts as a load failure, which may move the manager to the next
        // provider.
        public void onRequestNotFilled(AdColonyZone zone) {
            ProviderAdColony.this.loadFail("onRequestNotFilled");
        }

        public void onOpened(AdColonyInterstitial ad) {
            ProviderAdColony.this.start();
        }

        public void onExpiring(AdColonyInterstitial ad) {
        }

        public void onClosed(AdColonyInterstitial ad) {
            ProviderAdColony.this.close();
        }

        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
        }
    };

    protected ProviderAdColony(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    /**
     * Probes for the SDK class on the classpath so the caller can skip this adapter when the SDK
     * is not linked.
     */
    protected static boolean isProviderInstalled() {
        boolean result = false;
        try {
            Class.forName("com.adcolony.sdk.AdColonyInterstitial");
            result = true;
            return result;
        } catch (ClassNotFoundException e) {
            return result;
        }
    }

    protected void init(Activity activity) {
        // collect the zone ids of every configured ad type
        List<String> allZoneIDs = new ArrayList<>();
        // Each type found adds its app key as a zone id, in video, interstitial, reward order;
        // with only video and reward configured, the array holds those two keys.
        AdProviderDTO dtoV = this.provider.get("video");
        if (dtoV != null) {
            allZoneIDs.add(dtoV.getAppKey());
        }
        AdProviderDTO dtoI = this.provider.get("interstitial");
        if (dtoI != null) {
            allZoneIDs.add(dtoI.getAppKey());
        }
        AdProviderDTO dtoR = this.provider.get("reward");
        if (dtoR != null) {
            allZoneIDs.add(dtoR.getAppKey());
        }
        // App id identifies the app; the zone list covers every type, not just this one.
        AdColony.configure(activity, this.getProvider().getAppId(), allZoneIDs.toArray(new String[0]));
        // Only this adapter's zone is requested; the outcome arrives on the listener.
        AdColony.requestInterstitial(this.getProvider().getAppKey(), this.listener);
    }

    public boolean isAvailable() {
        // Besides the LOADED state, the stored ad must exist and not have expired.
        return super.isAvailable() && this.ad != null && !this.ad.isExpired();
    }

    public void showAd() {
        if (this.ad != null) {
            this.ad.show();
            // Cleared after showing, so later calls report a show failure until another request
            // fills.
            this.ad = null;
        } else {
            AdsATALog.i("#PROVIDER =ADCOLONY=(VideoInterstitial) AD UNAVAILABLE.");
            this.showFailed();
        }

    }

    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
    }
}
