/*
 * Runs a Smaato interstitial as a real-time-bidding provider, since isRTB always returns true.
 * init builds one Interstitial per activity with the publisher and adspace ids and targeting from
 * the manager's context, then asks for a new ad whenever none is ready. Load results go to the RTB
 * hooks successInitRTBProvider and failureInitRTBProvider instead of loadSuccess and loadFail. The
 * interstitial is destroyed after a load failure, a close or a landing-page click. The next init
 * then builds a fresh one.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderSmaato extends InterstitialProviderBase implements InterstitialAdListener {



    private WeakReference<Activity> mActivity;
    private Interstitial mInterstitialAd;

    ProviderSmaato(String adType, Map<String, AdProviderDTO> providers, InterstitialAdsManager manager) {
        super(adType, providers, manager);
        mActivity = new WeakReference<Activity>(null);
    }

    static boolean isProviderInstalled() {
        boolean result = false;
        try {
            Class.forName("com.smaato.soma.interstitial.Interstitial");
            result = true;
        } catch (ClassNotFoundException ignored) {

        }
        return result;
    }

    @Override
    protected final void init(Activity activity) {
        Activity tempActivity = mActivity.get();
        // Rebuilds when the activity changed or was collected, or after a callback destroyed the
        // interstitial.
        if (tempActivity == null || !tempActivity.equals(activity) || mInterstitialAd == null) {

            mActivity = new WeakReference<Activity>(activity);

            destroy();
            mInterstitialAd = new Interstitial(activity);
            mInterstitialAd.setInterstitialAdListener(this);
            // Both ids go through Integer.parseInt, so the configured app id and app key must be
            // decimal integer strings; anything else throws and leaves the new interstitial only
            // partly configured.
            mInterstitialAd.getAdSettings().setPublisherId(Integer.parseInt(getProvider().getAppId()));
            mInterstitialAd.getAdSettings().setAdspaceId(Integer.parseInt(getProvider().getAppKey()));

            WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();

            String age = welviToContext.getTargetingParam("age");
            String interests = welviToContext.getTargetingParam("interests");
            String gender = welviToContext.getTargetingParam("gender");
            String lat = welviToContext.getTargetingParam("latitude");
            String lon = welviToContext.getTargetingParam("longitude");

            // The age and coordinate parses throw NumberFormatException on malformed values, e.g.
            // a latitude "52.5" parses but "52,5" does not.
            if (age != null) {
                mInterstitialAd.getUserSettings().setAge(Integer.parseInt(age));
            }

            if (lat != null) {
                mInterstitialAd.getUserSettings().setLatitude(Double.parseDouble(lat));
            }

            if (lon != null) {
                mInterstitialAd.getUserSettings().setLongitude(Double.parseDouble(lon));
            }

            if (gender != null && gender.equals("male")) {
                mInterstitialAd.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            } else if (gender != null && gender.equals("female")) {
                mInterstitialAd.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
            }

            if (interests != null) {
                // The interests value is passed to Smaato as the search query.
                mInterstitialAd.getUserSettings().setSearchQuery(interests);
            }

        }

        // Reached for both new and reused interstitials; one that is ready is reported at once.
        if (!isAvailable()) {
            mInterstitialAd.asyncLoadNewBanner();
        } else {
            successInitRTBProvider();
        }

    }

    @Override
    public final boolean isAvailable() {
        return super.isAvailable() && mInterstitialAd != null && mInterstitialAd.isInterstitialReady();
    }

    @Override
    public final void showAd() {
        if (mInterstitialAd == null) {
            showFailed();
            return;
        }
        mInterstitialAd.show();
    }

    @Override
    public final void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Only DESTROY acts here; other actions leave the interstitial untouched.
        if (mInterstitialAd == null) {
            return;
        }

        switch (action) {

            case DESTROY:
                destroy();
                break;
            default:

                break;
        }

    }

    private void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    @Override
    public final boolean isRTB() {
        return true;
    }



    @Override
    public final void onFailedToLoadAd() {
        // Destroyed before the failure is reported, so the next init builds a new interstitial
        // instead of reusing the failed one; the failure reason is empty.
        destroy();
        failureInitRTBProvider("");
    }

    @Override
    public final void onReadyToShow() {
        successInitRTBProvider();
    }

    @Override
    public final void onWillClose() {
        destroy();
        close();
    }

    @Override
    public final void onWillOpenLandingPage() {
        // Leaving for the landing page also destroys the ad before the click is reported.
        destroy();
        click();
    }

    @Override
    public final void onWillShow() {
        start();
    }
}
