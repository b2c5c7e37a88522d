/*
 * Adapts the Facebook ads SDK interstitial to the provider base class. init prepares the SDK,
 * creates an interstitial from the provider's app key, and passes this object into it; this object
 * implements the SDK's j interface. The callbacks map the displayed, dismissed, error, loaded and
 * clicked events to the base class's start, close, loadFail, loadSuccess and click. showAd and
 * lifecycle handling both depend on init having created the interstitial.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.e;
import com.facebook.ads.i;
import com.facebook.ads.j;

import java.util.Map;

public class ProviderFacebook extends InterstitialProviderBase implements j {

    private i interstitialAd;

    /**
     * Looks up the SDK's interstitial class by name; when it is missing, the
     * ClassNotFoundException is swallowed and the method returns false.
     */
    static boolean isProviderInstalled() {
        boolean isInstalled = false;

        try {
            Class.forName("com.facebook.ads.i");
            isInstalled = true;
        } catch (ClassNotFoundException ignored) {
        }

        return isInstalled;
    }

    protected ProviderFacebook(String adType, Map<String, AdProviderDTO> providers, InterstitialAdsManager manager) {
        super(adType, providers, manager);
    }

    @Override
    protected void init(Activity activity) {
        e.a("563598fcb66dffc8283ab574d1076ca9");

        if (!com.facebook.j.a()) {
            com.facebook.j.a(activity.getApplicationContext());
        }

        // Each init creates a new interstitial that replaces any earlier one; its second argument
        // is the provider's app key.
        interstitialAd = new i(activity, getProvider().getAppKey());
        interstitialAd.a(this);
        interstitialAd.a();
    }

    @Override
    public void showAd() {
        // Before init has created an interstitial, the show is reported as failed immediately.
        if (interstitialAd != null) {
            interstitialAd.d();
        } else {
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Lifecycle actions are ignored until an interstitial exists. RESUME runs
        // initializeProviderSDK again with the resumed activity, PAUSE has no case, and DESTROY is
        // handed to the interstitial.
        if (interstitialAd != null) {
            switch (action) {
                case RESUME:
                    initializeProviderSDK(activity);
                    break;

                case DESTROY:
                    interstitialAd.b();
                    break;
            }
        }
    }

    @Override
    public void onInterstitialDisplayed(a_2 ad) {
        start();
    }

    @Override
    public void onInterstitialDismissed(a_2 ad) {
        close();
    }

    /**
     * The message given to loadFail comes from the error object's b() result.
     */
    @Override
    public void onError(a_2 ad, c adError) {
        loadFail(adError.b());
    }

    @Override
    public void onAdLoaded(a_2 ad) {
        loadSuccess();
    }

    @Override
    public void onAdClicked(a_2 ad) {
        click();
    }
}
