/*
 * Static facade over one lazily created WelviTo instance, which owns the shared WelviToContext and the
 * AdTypeInitializer. Each public static call goes through getInstance() to that context and its
 * per-type managers (interstitial, image, video, rewarded, native). Show and availability calls
 * hop onto the UI thread through the activity held by the context, so initializeSDK (or onResume)
 * must run first to set that activity and context. A process-wide test-mode flag sends show calls
 * to InterstitialAdTest instead of the managers. The lifecycle callbacks pass pause, resume and
 * destroy on to every manager that reports itself initialized.
 */
package co.welvito.init;

import android.app.Activity;
import android.content.Context;

import co.welvito.adbanner.WelviToBanner;
import co.welvito.common.WelviToContext;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;
import co.welvito.interstitialads.InterstitialAdTest;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialListener;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.logger.AdsATALog;
import co.welvito.nativeads.WelviToNative;
import co.welvito.nativeads.OnNativeAdsAvailabilityListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * WelviTo entry point class
 */
public final class WelviTo implements AdType {
    /**
     * Version of the SDK
     */
    public final static String VERSION = "1.0.5";
    /**
     * Each mask is a distinct single bit, so masks can be OR'd together, e.g. MASK_IMAGE |
     * MASK_BANNER = 0b100001 = 33; disableAdNetwork tests each bit and maps it to the matching
     * AdType key.
     */
    public static final int MASK_IMAGE = 0b000001;
    public static final int MASK_VIDEO = 0b000010;
    public static final int MASK_INTERSTITIAL = 0b000100;
    public static final int MASK_REWARDED = 0b001000;
    public static final int MASK_NATIVE = 0b010000;
    public static final int MASK_BANNER = 0b100000;

    // Singleton welvitoInstance
    private static WelviTo welvitoInstance;
    /**
     * Static, so it is shared by the whole process rather than held by the singleton; show calls
     * read it through isTestModeEnabled() when their UI-thread Runnable runs.
     */
    private static Boolean isTestModeEnabled = false;
    // WelviTo context object
    private WelviToContext welvitoContext = new WelviToContext(this);
    /**
     * initializeSDK delegates the per-type setup selected by the mask to this object.
     */
    private AdTypeInitializer adTypeInitializer = new AdTypeInitializer(this);

    /**
     * Returns the WelviToContext to be used by a banner.
     *
     * @param welvitoBanner WelviToBanner instance
     *
     * @return WelviToContext object of the SDK instance
     */
    public static WelviToContext getWelviToContextForBanner(WelviToBanner welvitoBanner) {
        // The banner argument is only checked for null; every banner receives the same singleton
        // context.
        if (welvitoBanner == null)
            throw new IllegalArgumentException(
                    "welvitoBanner can't be null");
        return WelviTo.getInstance().getWelviToContext();
    }

    /**
     * Singleton welvitoInstance getter
     *
     * @return Returns singleton welvitoInstance
     */
    private static WelviTo getInstance() {
        // The first check runs without the lock for the common case; the second check under the
        // class lock makes sure only one thread creates the instance.
        WelviTo result = welvitoInstance;
        if (result == null) {
            synchronized (WelviTo.class) {
                result = welvitoInstance;
                if (result == null)
                    welvitoInstance = result = new WelviTo();
            }
        }
        return result;
    }

    /**
     * Private, so getInstance() is the only place an WelviTo is created.
     */
    private WelviTo() {
    }

    /**
     * Getter for WelviTo context.
     *
     * @return Returns WelviTo context object
     */
    public WelviToContext getWelviToContext() {
        return welvitoContext;
    }

    /**
     * Initialization of Ad Networks on the UI thread.
     *
     * @param activity   Context of your activity
     * @param sdkKey     SDK key which you've got after registeration to WelviTo
     * @param adTypeMask Combination of the MASK_* values for the ad types to initialize
     */
    public static void initializeSDK(Activity activity, final String sdkKey,  int adTypeMask) {

        // runOnUiThread runs the action at once when already on the UI thread and otherwise posts
        // it, so the key and context may not be set yet when this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key and activity are stored before the initializer runs, so the setup it
                // starts can read them from the context.
                getInstance().getWelviToContext().setSdkKey(sdkKey);
                getInstance().getWelviToContext().setContext(activity);
                    getInstance().adTypeInitializer.initializeSDK(activity, adTypeMask);

            }
        });
    }

    /**
     * Add token for targeting ads in your application
     *
     * @param param Parameter to identify the targeting param
     * @param value Value of the targeting param.
     */
    public static void setTargetingParam(String param, String value) {
         getInstance().getWelviToContext().setTargetingParam(param, value);
    }

    /**
     * Enable/Disable logging for debugging
     *
     * @param enabled true for enabling and false to disable.
     */
    public static void setLogging(boolean enabled) {
        // The flag lives on the logger class, so it applies to the whole process, independent of
        // whether the SDK was initialized.
        AdsATALog.logEnabled = enabled;
    }

    /**
     * Check whether the SDK instance was created
     *
     * @return true if SDK instance exists; false otherwise
     */
    public static boolean isSDKInitialized() {
        // Any static call that reaches getInstance(), such as setTargetingParam, creates the
        // instance, so true does not prove initializeSDK has run.
        return welvitoInstance != null;
    }


    /**
     * Get state of logging mode (enabled/disabled)
     *
     * @return true if logging was enabled
     */
    public static boolean isLoggingEnabled(){
        return AdsATALog.logEnabled;
    }

    /**
     * Disable ad network. You can disable ad networks by adType and name
     *
     * @param disableAdNetworkFor contains values of ad types to disable
     * @param disableProviders contains values of provider names what needs to be disabled
     */
    public static void disableAdNetwork(int disableAdNetworkFor, String... disableProviders) {
        // Providers form the outer loop and mask bits the inner one; e.g. MASK_IMAGE | MASK_BANNER
        // with providers "a" and "b" makes four disableProvider calls. An empty provider list or a
        // mask of 0 disables nothing.
        for (String provider: disableProviders){
            if ((disableAdNetworkFor & MASK_IMAGE) == MASK_IMAGE) {
                getInstance().getWelviToContext().disableProvider(IMAGE, provider);
            }
            if ((disableAdNetworkFor & MASK_VIDEO) == MASK_VIDEO) {
                getInstance().getWelviToContext().disableProvider(VIDEO, provider);
            }
            if ((disableAdNetworkFor & MASK_INTERSTITIAL) == MASK_INTERSTITIAL) {
                getInstance().getWelviToContext().disableProvider(INTERSTITIAL, provider);
            }
            if ((disableAdNetworkFor & MASK_REWARDED) == MASK_REWARDED) {
                getInstance().getWelviToContext().disableProvider(REWARDED, provider);
            }
            if ((disableAdNetworkFor & MASK_NATIVE) == MASK_NATIVE) {
                getInstance().getWelviToContext().disableProvider(NATIVE, provider);
            }
            if ((disableAdNetworkFor & MASK_BANNER) == MASK_BANNER) {
                getInstance().getWelviToContext().disableProvider(BANNER, provider);
            }
        }
    }

    /**
     * Show interstitial ad of selected type to User
     *
     * @param adType type of ad which you want to display.
     * @see AdType  Possible values<br>
     *              <UL>
     *              <LI>AdType.IMAGE = "image"</LI>
     *              <LI>AdType.VIDEO = "video"</LI>
     *              <LI>AdType.REWARDED = "reward"</LI>
     *              <LI>AdType.INTERSTITIAL = "interstitial"</LI>
     *              </UL>
     */
    public static void showInterstitialAd(String adType) {
        // When the network check fails, nothing is shown and no listener is called; the context it
        // checks is the one set by initializeSDK or onResume.
        if (Utilities.isNetworkConnected(getInstance().getWelviToContext().getContext())) {
            final WelviToContext welvitoContext = getInstance().getWelviToContext();
            welvitoContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Test mode is read when the Runnable runs on the UI thread, not when this
                    // method was called.
                    if (WelviTo.isTestModeEnabled()) {
                        WelviTo.displayTestAd(getInstance().getWelviToContext().getActivity(), adType);
                    } else {
                        // Rewarded always goes to the rewarded manager. Image and video go to
                        // their own managers only when those are initialized; otherwise, and for
                        // any other key such as "interstitial", the interstitial manager receives
                        // the key.
                        if (adType.equals(REWARDED)) {
                            welvitoContext.getRewardedAdsManager().showInterstitial(adType);
                        } else if ((adType.equals(IMAGE)) && (welvitoContext.getImageAdsManager().isInitialized())) {
                            welvitoContext.getImageAdsManager().showInterstitial(adType);
                        } else if ((adType.equals(VIDEO)) && (welvitoContext.getVideoAdsManager().isInitialized())) {
                            welvitoContext.getVideoAdsManager().showInterstitial(adType);
                        }
                        else {
                            welvitoContext.getInterstitialAdsManager().showInterstitial(adType);
                        }
                    }
                }

            });

        }
    }





    /**
     * Show interstitial ad to User. If the interstitial manager is not initialized,
     * an image or video ad is chosen by the highest available provider weight.
     */
    public static void showInterstitialAd() {
        // The lifecycle check runs on the calling thread before the network check and the hop to
        // the UI thread.
        Utilities.checkActivityLifeCycleSync();
        if (Utilities.isNetworkConnected(getInstance().getWelviToContext().getContext())) {
            final WelviToContext welvitoContext = getInstance().getWelviToContext();

        welvitoContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run(){
                if (WelviTo.isTestModeEnabled()) {
                    // Without a type, test mode always shows the image test ad.
                    WelviTo.displayTestAd(getInstance().getWelviToContext().getActivity(), IMAGE);
                } else {
                    // An initialized interstitial manager takes precedence over the image and
                    // video managers.
                    if ((welvitoContext.getInterstitialAdsManager().isInitialized())) {
                        welvitoContext.getInterstitialAdsManager().showInterstitial();
                    } else {
                        InterstitialAdsManager imageAdsManager = welvitoContext.getImageAdsManager();
                        InterstitialAdsManager videoAdsManager = welvitoContext.getVideoAdsManager();
                        //adtype based on weight of the provider
                        int imageAdsManagerHigh = imageAdsManager.getHighestAvailableWeight();
                        int videoAdsManagerHigh = videoAdsManager.getHighestAvailableWeight();

                        boolean imageAdsManagerInit = imageAdsManager.isInitialized();
                        boolean videoAdsManagerInit = videoAdsManager.isInitialized();
                        boolean bothInit = imageAdsManagerInit && videoAdsManagerInit;
                        // Branch trace: when both are initialized, the one with the higher available
                        // weight is shown (image on a tie); otherwise the initialized one; when
                        // neither is, the call falls through to the interstitial manager.
                        if ((bothInit) && (imageAdsManagerHigh > videoAdsManagerHigh) ){
                            welvitoContext.getImageAdsManager().showInterstitial(IMAGE);
                        } else if (imageAdsManagerInit && imageAdsManagerHigh >= videoAdsManagerHigh) {
                            welvitoContext.getImageAdsManager().showInterstitial(IMAGE);
                        } else if (videoAdsManagerInit) {
                            welvitoContext.getVideoAdsManager().showInterstitial(VIDEO);
                        } else {
                            // Reached when no manager is initialized; the untyped
                            // showInterstitial() call is left to the interstitial manager.
                            welvitoContext.getInterstitialAdsManager().showInterstitial();
                        }
                    }


                }
            }
        });
    }
    }

    /**
     * Load a native ad
     *
     * @param activity       activity used to load the ad
     * @param adLoadListener listener for the load result
     */
    public static void loadNativeAd(Activity activity, WelviToNative.AdLoadListener adLoadListener) {
        // The cast selects the Context overload below; without it the call would resolve to this
        // method again.
        loadNativeAd((Context)activity, adLoadListener);
    }

    /**
     * Load a native ad
     *
     * @param context        context used to load the ad
     * @param adLoadListener listener for the load result
     */
    public static void loadNativeAd(Context context, WelviToNative.AdLoadListener adLoadListener) {
        // The outcome is reported only through the listener; this method returns nothing.
        WelviTo.getInstance().getWelviToContext().getNativeAdsManager().loadAd(context, adLoadListener);
    }

    /**
     * Simple method to check if ad was fetched and is available to be shown
     *
     * @param adType type of ad to check. Possible values<br>
     *               <UL>
     *              <LI>AdType.IMAGE = "image"</LI>
     *              <LI>AdType.VIDEO = "video"</LI>
     *              <LI>AdType.REWARDED = "reward"</LI>
     *              <LI>AdType.INTERSTITIAL = "interstitial"</LI>
     *              <LI>AdType.NATIVE = "native"</LI>
     *              <LI>AdType.BANNER = "banner"</LI></UL>
     *
     * @return true if ad of selected type is available to be shown; false otherwise
     */
    public static boolean isAvailableAd(final String adType) {
        // The lookup is wrapped in a FutureTask that runs on the UI thread while the caller blocks
        // on get(). Called from the UI thread, runOnUiThread runs the task immediately; from
        // another thread, the caller waits until the UI thread gets to it.
        final WelviToContext welvitoContext = getInstance().getWelviToContext();
        FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Rewarded is answered only by the rewarded manager, whether or not that manager
                // is initialized.
                if (adType.equals(REWARDED)) return welvitoContext.getRewardedAdsManager().isAvailable(adType);
                // Video, or interstitial while the interstitial manager is not initialized, is
                // answered by the video manager when it is initialized. E.g. "interstitial" with
                // both image and video initialized is answered by video, because this test comes
                // first.
                if (((adType.equals(VIDEO)) || ((adType.equals(INTERSTITIAL))
                        && !(welvitoContext
                        .getInterstitialAdsManager()
                        .isInitialized()))) && (welvitoContext.getVideoAdsManager().isInitialized())) {
                    return welvitoContext.getVideoAdsManager()
                            .isAvailable(adType);
                } else {
                    // Same rule for image; reached when the video branch did not apply.
                    if (((adType.equals(IMAGE)) || ((adType.equals(INTERSTITIAL))
                            && !(welvitoContext
                            .getInterstitialAdsManager()
                            .isInitialized()))) && (welvitoContext.getImageAdsManager().isInitialized())) {
                        return welvitoContext.getImageAdsManager()
                                .isAvailable(adType);
                    } else {
                        // Any remaining interstitial, video or image request is answered by the
                        // interstitial manager with the original key.
                        if (adType.equals(INTERSTITIAL) || adType.equals(VIDEO) || adType.equals(IMAGE)) {
                            return welvitoContext.getInterstitialAdsManager()
                                    .isAvailable(adType);
                        } else if (adType.equals(BANNER)) {
                            return WelviToBanner.isBannerAvailable();
                        } else if (adType.equals(NATIVE)) {
                            // For native, this reports only whether the native manager is
                            // initialized, not whether an ad has been fetched.
                            return welvitoContext.getNativeAdsManager().isInitialized();
                        }
                    }
                }
                // Unknown keys, and keys that fall through every branch, report false.
                return false;
            }
        });

        welvitoContext.getActivity().runOnUiThread(futureTask);
        try {
            // Blocks until the task has run; an interruption or an exception inside call() is
            // printed, and the method then returns false.
            return futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;


    }


   /**
     * Add listener for the interstitial ad events
     *
     * @param interstitialListener extension of InterstitialListener interface
     *
     * @see InterstitialListener
     *
     */
    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        WelviTo.getInstance().getWelviToContext().setInterstitialListener(interstitialListener);
    }

    /**
     * Add listener for the availability of native ads provider
     *
     * @param onNativeAdsAvailabilityListener extension of OnNativeAdsAvailabilityListener interface
     *
     * @see OnNativeAdsAvailabilityListener
     *
     */
    public static void setNativeAdsAvailabilityListener(OnNativeAdsAvailabilityListener onNativeAdsAvailabilityListener) {
        WelviTo.getInstance().getWelviToContext().setOnNativeAdsAvailabilityListener(onNativeAdsAvailabilityListener);
    }

    /**
     * Global switch read by both showInterstitialAd overloads.
     */
    public static void setTestMode(Boolean isTestModeEnabled) {
        WelviTo.isTestModeEnabled = isTestModeEnabled;
    }

    public static boolean isTestModeEnabled() {
        return isTestModeEnabled;
    }

    /**
     * The waterfall and moderation state from the context are passed to the test display; keys
     * other than image, video and reward display nothing.
     */
    private static void displayTestAd(Activity a, String adType) {
        boolean waterFallInitialized = getInstance().getWelviToContext().isWaterFallInitialized();
        boolean moderated = getInstance().getWelviToContext().isModerated();
        if (adType.equals(IMAGE)) {
            InterstitialAdTest.displayTestImage(a, waterFallInitialized, moderated);
        }
        if (adType.equals(VIDEO)) {
            InterstitialAdTest.displayTestVideo(a, waterFallInitialized, moderated);
        }
        if (adType.equals(REWARDED)) {
            InterstitialAdTest.displayTestRewarded(a, waterFallInitialized, moderated);
        }
    }

    /**
     * Activity lifecycle callback for onPause trigger
     */
    public static void onPause(Activity a) {
        // Forwarded only to managers that are already initialized (see updateProvidersSDK).
        getInstance().updateProvidersSDK(ProviderUpdateAction.PAUSE, a);
    }

    /**
     * Activity lifecycle callback for onResume trigger
     */
    public static void onResume(Activity a) {
        // The resumed activity is stored before providers are notified, so later UI-thread hops
        // and network checks use the current activity.
        Utilities.onResume();
        getInstance().getWelviToContext().setContext(a);
        getInstance().updateProvidersSDK(ProviderUpdateAction.RESUME, a);
    }

    /**
     * Activity lifecycle callback for onDestroy trigger
     */
    public static void onDestroy(Activity a) {
        // Destroy is forwarded to initialized managers; the singleton and its context stay in
        // place.
        getInstance().updateProvidersSDK(ProviderUpdateAction.DESTROY, a);
    }

    public static RewardedAdValues getRewardedAdValues(){
        // Reads the currency settings held in the shared context.
        return getInstance().getWelviToContext().getCurrencySettings();
    }

    public static void hideInterstitial(){
        // Each manager is checked independently, so every one currently showing is dismissed; this
        // runs on the caller's thread with no hop to the UI thread.
        if (getInstance().getWelviToContext().getInterstitialAdsManager().isShowing()){
            getInstance().getWelviToContext().getInterstitialAdsManager().dismiss();
        }
        if (getInstance().getWelviToContext().getImageAdsManager().isShowing()){
            getInstance().getWelviToContext().getImageAdsManager().dismiss();
        }
        if (getInstance().getWelviToContext().getVideoAdsManager().isShowing()){
            getInstance().getWelviToContext().getVideoAdsManager().dismiss();
        }
        if (getInstance().getWelviToContext().getRewardedAdsManager().isShowing()){
            getInstance().getWelviToContext().getRewardedAdsManager().dismiss();
        }
    }

    /**
     * Updates go in a fixed order (interstitial, image, video, rewarded) and skip uninitialized
     * managers; the native manager and banners are not included.
     */
    private void updateProvidersSDK(ProviderUpdateAction action, Activity a) {
        AdsATALog.i("WelviToSDK: Activity.updateProvidersSDK(" + action + ")");
        if (getWelviToContext().getInterstitialAdsManager().isInitialized()) {
            getWelviToContext().getInterstitialAdsManager()
                    .updateProvidersSDK(action, a);
        }
        if (getWelviToContext().getImageAdsManager().isInitialized()) {
            getWelviToContext().getImageAdsManager()
                    .updateProvidersSDK(action, a);
        }
        if (getWelviToContext().getVideoAdsManager().isInitialized()) {
            getWelviToContext().getVideoAdsManager()
                    .updateProvidersSDK(action, a);
        }
        if (getWelviToContext().getRewardedAdsManager().isInitialized()) {
            getWelviToContext().getRewardedAdsManager()
                    .updateProvidersSDK(action, a);
        }
    }
}
