/*
 * Requests one Facebook native ad at a time for the placement taken from the provider's app key,
 * with this object registered as the SDK callback, and reports each result to onAdLoadListener.
 * The nativeAd field marks a request in flight: loadAd starts one only while it is null, and the
 * error and loaded callbacks clear it so a later loadAd can start again.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;

import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.d;
import com.facebook.ads.e;
import com.facebook.ads.k;
import com.facebook.j;

public class FacebookNativeAdProvider extends NativeAdProvider implements d {
    private k nativeAd;
    private String placement;


    /**
     * Reports whether class k can be loaded by name, so a caller can check before constructing
     * this provider.
     */
    static boolean isProviderInstalled() {
        boolean isInstalled;
        try {
            Class.forName("com.facebook.ads.k");
            isInstalled = true;
        } catch (ClassNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    public FacebookNativeAdProvider(Context context, Integer providerId, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, providerId, provider, nativeAdsManager, onAdLoadListener);

        e.a("563598fcb66dffc8283ab574d1076ca9");

        if (!j.a()) {
            j.a(context.getApplicationContext());
        }

        placement = provider.getAppKey();

        // An empty placement is reported as a failure at once; the object is still built, but
        // loadAd then does nothing.
        if (placement == null || placement.length() == 0) {
            onAdLoadListener.onLoadAdFailed("Facebook native load fail. placement is empty", provider);
        }
    }


    @Override
    public void loadAd() {
        if (placement != null && placement.length() > 0) {
            if (nativeAd == null) {
                nativeAd = new k(context, placement);

                nativeAd.a(this);

                nativeAd.a();
            }
        }
    }

    @Override
    public void onAdClicked(a_2 a_2) {
    }

    @Override
    public void onError(a_2 a_2, c adError) {
        String errorMessage = "Facebook: " + adError.b();
        // An error code of 1001 is reported as "No Fill" instead of the prefixed SDK message.
        if (adError.a() == 1001) {
            errorMessage = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(errorMessage, provider);
        nativeAd = null;
    }

    @Override
    public void onAdLoaded(a_2 ad) {
        // Only the ad this provider started is accepted; any other object is reported as invalid.
        // The local below shadows the field, hence this.nativeAd.
        if (!ad.equals(nativeAd)) {
            onAdLoadListener.onLoadAdFailed("Facebook: Invalid ad", provider);
            nativeAd = null;
        } else {
            FacebookNativeAd nativeAd = new FacebookNativeAd(context, this.nativeAd);
            onAdLoadListener.onLoadAdSuccess(nativeAd, provider);
            this.nativeAd = null;
        }
    }
}
