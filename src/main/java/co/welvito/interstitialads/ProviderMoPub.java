/*
 * Adapts a MoPub interstitial to the mediation base class. init builds one MoPubInterstitial per
 * activity from the configured app key and any "keywords" targeting value, then starts loading it.
 * The SDK callbacks become the base class's lifecycle reports (loadSuccess, loadFail, start,
 * click, close). The single mInterstitial field is shared by every method, and it is destroyed and
 * nulled before a replacement is built, so at most one SDK object is alive.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderMoPub extends InterstitialProviderBase implements MoPubInterstitial.InterstitialAdListener {

    /**
     * Held weakly so the last init activity can still be garbage collected; a cleared reference
     * counts as a different activity in init.
     */
    private WeakReference<Activity> mActivity;
    private MoPubInterstitial mInterstitial;

    protected ProviderMoPub(String adType, Map<String, AdProviderDTO> providers, InterstitialAdsManager manager) {
        super(adType, providers, manager);
        mActivity = new WeakReference<>(null);
    }

    /**
     * Probes for the MoPub SDK class by reflection so the provider can be skipped when the SDK is
     * not packaged; a ClassNotFoundException yields false.
     */
    static boolean isProviderInstalled() {
        boolean result = false;
        try {
            Class.forName("com.mopub.common.MoPub");
            result = true;
        } catch (ClassNotFoundException ignored) {

        }
        return result;
    }

    @Override
    protected void init(Activity activity) {
        Activity tempActivity = mActivity.get();
        // Rebuilds only when the activity changed, was collected, or the interstitial was
        // destroyed; a repeat call with the same live activity does nothing, not even reload.
        if (tempActivity == null || !tempActivity.equals(activity) || mInterstitial == null) {
            mActivity = new WeakReference<Activity>(activity);

            // Releases the previous SDK object before the field is overwritten.
            destroy();

            mInterstitial = new MoPubInterstitial(activity, getProvider().getAppKey());
            String targetingParam = interstitialAdsManager.getWelviToContext().getTargetingParam("keywords");
            if (targetingParam != null) {
                mInterstitial.setKeywords(targetingParam);
            }
            mInterstitial.setInterstitialAdListener(this);
            mInterstitial.load();
        }
    }

    @Override
    public boolean isAvailable() {
        // The null check comes first so isReady is never called after destroy has cleared the
        // field.
        return super.isAvailable() && mInterstitial != null && mInterstitial.isReady();
    }

    @Override
    public void showAd() {
        // Reports failure through the base class when init never ran or the ad was destroyed.
        if (mInterstitial == null) {
            showFailed();
            return;
        }

        mInterstitial.show();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mInterstitial == null) {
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

    private void destroy() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
            mInterstitial = null;
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
        loadSuccess();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
        // The error code's string form becomes the failure reason.
        loadFail(moPubErrorCode.toString());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
        start();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
        click();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        close();
    }

}
