/*
 * Wraps a myTarget InterstitialAd for the mediation base class. init creates the ad once per
 * activity from the numeric app id and the age and gender targeting in the manager's context, then
 * requests a load whenever the provider is not available. Callbacks drive the base lifecycle
 * reports, and after a click or a dismiss a new load is requested at once so the next show has an
 * ad. shouldReward links onDisplay to onVideoCompleted so that each display of a "reward" ad
 * reports at most one reward.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.my.target.ads.CustomParams;
import com.my.target.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderMyTarget extends InterstitialProviderBase implements InterstitialAd.InterstitialAdListener {

    private InterstitialAd mInterstitialAd;
    private WeakReference<Activity> mActivity;
    /**
     * Set on each display, true only for the "reward" ad type, and cleared once the completion is
     * reported.
     */
    private boolean shouldReward;

    public ProviderMyTarget(String adType, Map<String, AdProviderDTO> providers, InterstitialAdsManager manager) {
        super(adType, providers, manager);
        mActivity = new WeakReference<Activity>(null);
    }

    /**
     * Reflection probe for the myTarget SDK; returns false when the class is absent.
     */
    static boolean isProviderInstalled() {
        boolean result = false;
        try {
            Class.forName("com.my.target.ads.InterstitialAd");
            result = true;
        } catch (ClassNotFoundException ignored) {

        }
        return result;
    }

    @Override
    protected final void init(Activity activity) {
        Activity tempActivity = mActivity.get();
        // Calls with the same live activity and an existing ad skip rebuilding but still reach the
        // load step below.
        if (tempActivity == null || !tempActivity.equals(activity) || mInterstitialAd == null) {

            mActivity = new WeakReference<Activity>(activity);

            destroy();
            CustomParams customParams = new CustomParams();

            WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();
            String age = welviToContext.getTargetingParam("age");
            String gender = welviToContext.getTargetingParam("gender");

            if (age != null) {
                // Integer.parseInt throws NumberFormatException for a non-numeric age: "25" works,
                // "25y" aborts init.
                customParams.setAge(Integer.parseInt(age));
            }

            // 1 = male, 2 = female
            if (gender != null && gender.equals("male")) {
                customParams.setGender(1);
            } else if (gender != null && gender.equals("female")) {
                customParams.setGender(2);
            }

            // The app id must be a decimal integer string, because parseInt throws on anything
            // else, including null.
            mInterstitialAd = new InterstitialAd(Integer.parseInt(getProvider().getAppId()), activity, customParams);
            mInterstitialAd.setListener(this);
        }

        // isAvailable here is the base check plus a non-null ad, so a load is requested whenever
        // the base check fails, for both new and reused ads.
        if (!isAvailable()) {
            mInterstitialAd.load();
        }
    }

    @Override
    public final boolean isAvailable() {
        // The SDK is not asked whether it is ready; availability rests on the base class state and
        // the object existing.
        return super.isAvailable() && mInterstitialAd != null;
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
        if (mInterstitialAd == null) {
            return;
        }

        switch (action) {
            case RESUME:
                initializeProviderSDK(activity);
                break;
            case DESTROY:
                destroy();
                break;
            default:

                break;
        }

    }

    @Override
    public final void dismiss() {
        if (mInterstitialAd != null) {
            mInterstitialAd.dismiss();
        }
    }

    private void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    @Override
    public final void onClick(InterstitialAd interstitialAd) {
        click();
        // Requests the next ad right after the click is reported.
        mInterstitialAd.load();
    }

    @Override
    public final void onDismiss(InterstitialAd interstitialAd) {
        close();
        interstitialAd.load();
    }

    @Override
    public final void onLoad(InterstitialAd interstitialAd) {
        loadSuccess();
    }

    @Override
    public final void onNoAd(String reason, InterstitialAd interstitialAd) {
        loadFail(reason);
    }

    @Override
    public final void onVideoCompleted(InterstitialAd interstitialAd) {
        // The flag is cleared first, so a second completion callback for the same display gives no
        // second reward.
        if (shouldReward) {
            shouldReward = false;
            rewardComplete();
        }
    }

    @Override
    public final void onDisplay(InterstitialAd interstitialAd) {
        // Evaluated on every display, so a change of ad type between shows takes effect.
        shouldReward = getAdType().equals("reward");
        start();

    }
}
