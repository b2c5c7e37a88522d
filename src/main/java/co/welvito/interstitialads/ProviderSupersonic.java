/*
 * Adapts the Supersonic mediation SDK singleton to the interstitial provider base. The constructor
 * takes the SDK instance from SupersonicFactory. When init sees a new activity, it applies age and
 * gender targeting and then calls onAfterInit. onAfterInit registers the listener, initializes the
 * SDK with the provider app id and the context's advertising id, and requests the first
 * interstitial. SDK callbacks are passed on to the base-class load, show, click and close hooks,
 * and every close also requests the next interstitial.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderSupersonic extends InterstitialProviderBase {

    /**
     * The init success and failure callbacks are ignored. Load state reaches the base only through
     * onInterstitialReady and onInterstitialLoadFailed.
     */
    private com.supersonic.mediationsdk.sdk.InterstitialListener mInterstitialListener = new com.supersonic.mediationsdk.sdk.InterstitialListener() {

        @Override
        public void onInterstitialInitSuccess() {

        }

        @Override
        public void onInterstitialInitFailed(SupersonicError supersonicError) {

        }

        @Override
        public void onInterstitialReady() {
            loadSuccess();
        }

        @Override
        public void onInterstitialLoadFailed(SupersonicError supersonicError) {
            loadFail(supersonicError.getErrorMessage());
        }

        @Override
        public void onInterstitialOpen() {

        }

        @Override
        public void onInterstitialClose() {
            // The next interstitial is requested before close() is reported, so a new ad starts
            // loading as soon as the shown one is dismissed.
            mMediationAgent.loadInterstitial();
            close();
        }

        @Override
        public void onInterstitialShowSuccess() {
            start();
        }

        @Override
        public void onInterstitialShowFailed(SupersonicError supersonicError) {
            showFailed();
        }

        @Override
        public void onInterstitialClick() {
            click();
        }
    };
    /**
     * Starts with no referent, so the first init call always takes the setup branch.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    /**
     * Probes for the SDK class by reflection. It returns false instead of failing when the
     * Supersonic library is not on the classpath.
     */
    protected static boolean isProviderInstalled()
    {
        boolean result;
        try
        {
            Class.forName("com.supersonic.mediationsdk.sdk.SupersonicFactory");
            result=true;
        } catch (ClassNotFoundException ex) {
            result = false;
        }
        return result;
    }
    protected Supersonic mMediationAgent;

    protected ProviderSupersonic(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager interstitialAdsManager)
    {
        super(adType, adProviders, interstitialAdsManager);
        mMediationAgent = SupersonicFactory.getInstance();
    }

    @Override
    public void showAd() {
        mMediationAgent.showInterstitial();
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && mMediationAgent.isInterstitialReady();
    }

    @Override
    protected void init(Activity activity) {

        Activity refActivity = mActivity.get();
        // Setup runs only when no activity is remembered (never set, or garbage-collected) or a
        // different one is passed. A repeat call with the same activity does nothing.
        if ((refActivity == null) || !refActivity.equals(activity))
        {
            mActivity = new WeakReference<>(activity);
            WelviToContext context = interstitialAdsManager.getWelviToContext();
            String age = context.getTargetingParam("age");
            String gender = context.getTargetingParam("gender");

            if (age != null)
            {
                // Integer.parseInt throws NumberFormatException for a non-numeric age such as
                // "abc", and init then exits before onAfterInit runs.
                mMediationAgent.setAge(Integer.parseInt(age));
            }

            // Matching is exact and case-sensitive, so "Male" or any other value leaves the gender
            // unset.
            if(gender != null && gender.equals("male"))
            {
                mMediationAgent.setGender("male");
            }
            else if(gender != null && gender.equals("female"))
            {
                mMediationAgent.setGender("female");
            }
            onAfterInit(activity);
        }
    }

    protected void onAfterInit(Activity activity) {
        // The listener is set before initInterstitial and loadInterstitial, so callbacks caused by
        // those calls already have a receiver.
        mMediationAgent.setInterstitialListener(mInterstitialListener);
        mMediationAgent.initInterstitial(activity, getProvider().getAppId(), interstitialAdsManager.getWelviToContext().getAdId());
        mMediationAgent.loadInterstitial();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Only RESUME and PAUSE reach the SDK; other actions such as DESTROY are ignored.
        switch (action)
        {
            case RESUME:
                mMediationAgent.onResume(activity);
                break;
            case PAUSE:
                mMediationAgent.onPause(activity);
                break;
            default:
                break;
        }
    }
}
