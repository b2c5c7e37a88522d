/*
 * Adapts the Avocarrot interstitial SDK to the InterstitialProviderBase lifecycle. init builds one
 * AvocarrotInterstitial per activity, attaches the anonymous listener held in a field, and
 * requests a load when no ad is ready. The listener forwards SDK events to the base class's
 * loadSuccess, loadFail, start, click and close. showAd copies age, gender and birth year from the
 * manager's WelviToContext into the static AvocarrotUser profile before each show. isAvailable
 * needs both the base check and the SDK's own isReady flag.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;

import com.avocarrot.androidsdk.AdError;
import com.avocarrot.androidsdk.AvocarrotInterstitial;
import com.avocarrot.androidsdk.AvocarrotInterstitialListener;
import com.avocarrot.androidsdk.AvocarrotUser;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderAvocarrot extends InterstitialProviderBase {

    private AvocarrotInterstitial mAvocarrotInterstitial;
    /**
     * Held weakly so the provider does not keep an old activity reachable; it starts empty, so the
     * first init always builds the interstitial.
     */
    protected WeakReference<Activity> mActivity = new WeakReference<>(null);

    public ProviderAvocarrot(String adType, Map<String, AdProviderDTO> providers, InterstitialAdsManager manager) {
        super(adType, providers, manager);
    }

    /**
     * Loads the SDK's interstitial class by name; a ClassNotFoundException leaves the result
     * false, so the provider can be skipped when the SDK is not bundled.
     */
    protected static boolean isProviderInstalled() {
        boolean isInstalled = false;

        try {
            Class.forName("com.avocarrot.androidsdk.AvocarrotInterstitial");
            isInstalled = true;
        } catch (ClassNotFoundException ignored) {
        }

        return isInstalled;
    }

    @Override
    protected void init(Activity activity) {
        Activity oldActivity = mActivity.get();

        // Rebuilds only when the old activity was collected, differs from the given one, or no
        // interstitial exists yet; a repeat call with the same activity keeps the existing object
        // and its listener.
        if (oldActivity == null || !oldActivity.equals(activity) || mAvocarrotInterstitial == null) {
            mActivity = new WeakReference<>(activity);

            String id = getProvider().getAppId();
            String token = getProvider().getAppKey();

            mAvocarrotInterstitial = new AvocarrotInterstitial(activity, id, token);
            mAvocarrotInterstitial.setListener(mAvocarrotInterstitialListener);
        }

        // Loads only when nothing is ready, so a repeat init while an ad is already cached does
        // not request another.
        if (!isAvailable()) {
            mAvocarrotInterstitial.loadAd();
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && mAvocarrotInterstitial.isReady();
    }

    @Override
    public void showAd() {
        if (mAvocarrotInterstitial == null) {
            showFailed();
        } else {
            // Targeting is written into the static AvocarrotUser right before the show request,
            // using the context's values at that moment.
            setTargetingParams();
            mAvocarrotInterstitial.showAd();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

    }

    private void setTargetingParams() {
        WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();
        String age = welviToContext.getTargetingParam("age");
        String gender = welviToContext.getTargetingParam("gender");
        String dob = welviToContext.getTargetingParam("birthday");

        // The age string must pass Utilities.tryParseInt before Integer.parseInt converts it.
        if (age != null && Utilities.tryParseInt(age)) {
            AvocarrotUser.setAge(Integer.parseInt(age));
        }

        if (gender != null && gender.length()!=0) {
            // Matching is exact and case-sensitive: "male" and "female" map directly, while any
            // other non-empty value, such as "Male", becomes OTHER.
            switch (gender) {
                case "male":
                    AvocarrotUser.setGender(AvocarrotUser.Gender.MALE);
                    break;
                case "female":
                    AvocarrotUser.setGender(AvocarrotUser.Gender.FEMALE);
                    break;
                default:
                    AvocarrotUser.setGender(AvocarrotUser.Gender.OTHER);
                    break;
            }
        }

        if (dob != null && dob.length()!=0) {
            // birthday is expected as day.month.year
            String[] dobArray = dob.split("\\.");
            if (dobArray.length == 3 && Utilities.tryParseInt(dobArray[2])) {
                AvocarrotUser.setYearOfBirth(Integer.parseInt(dobArray[2]));
            }
        }
    }

    /**
     * Each callback runs the super implementation first and then the matching base-class event;
     * errors reach loadFail as the AdError's toString text.
     */
    private AvocarrotInterstitialListener mAvocarrotInterstitialListener = new AvocarrotInterstitialListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            loadSuccess();
        }

        @Override
        public void onAdError(AdError adError) {
            super.onAdError(adError);
            loadFail(adError.toString());
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            click();
        }

        @Override
        public void onAdDisplayed() {
            super.onAdDisplayed();
            start();
        }

        @Override
        public void onAdDismissed() {
            super.onAdDismissed();
            close();
        }
    };

}
