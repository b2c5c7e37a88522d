/*
 * Serves TapSense interstitials as a real-time-bidding provider (isRTB returns true). init
 * rebuilds the TapSenseInterstitial when the activity changes or no ad object exists, using
 * birthday, location and gender targeting from the context. It then either requests an ad or, if
 * one is already available, reports RTB success at once. Load callbacks go to
 * successInitRTBProvider or failureInitRTBProvider. A failed load or a dismissal destroys the ad
 * object, so the next init builds a fresh one, and the video callbacks switch mAdType to "video".
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.logger.AdsATALog;

import com.tapsense.android.publisher.TSErrorCode;
import com.tapsense.android.publisher.TSKeywordMap;
import com.tapsense.android.publisher.TapSenseInterstitial;
import com.tapsense.android.publisher.TapSenseInterstitialListener;
import com.tapsense.android.publisher.TapSenseVideoListener;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

public class ProviderTapSense extends InterstitialProviderBase implements TapSenseInterstitialListener, TapSenseVideoListener {

    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    /**
     * Null until init builds it, and null again after destroy(). showAd, isAvailable and
     * updateProviderSDK all check for null.
     */
    private TapSenseInterstitial mInterstitialAd;

    ProviderTapSense(String adType, Map<String, AdProviderDTO> adProviders, InterstitialAdsManager interstitialAdsManager)
    {
        super(adType, adProviders, interstitialAdsManager);
    }

    static boolean isProviderInstalled()
    {
        boolean result;
        try
        {
            // Presence of the SDK is decided by the TapSenseAds class, not by
            // TapSenseInterstitial.
            Class.forName("com.tapsense.android.publisher.TapSenseAds");
            result=true;
        } catch (ClassNotFoundException ex) {
            result = false;
        }
        return result;
    }

    @Override
    public void showAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.showAd();
        }
        else
        {
            // With no ad object, the show is reported as failed instead of being attempted.
            showFailed();
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && mInterstitialAd != null && mInterstitialAd.isReady();
    }

    @Override
    protected void init(Activity activity) {
        Activity refActivity = mActivity.get();
        // Because of the null check, even the same activity triggers a rebuild after a dismissal
        // or a failed load.
        if ((refActivity == null) || !refActivity.equals(activity) || (mInterstitialAd == null))
        {
            mActivity = new WeakReference<>(activity);
            // Releases any previous ad object before a new one replaces it.
            destroy();
            WelviToContext context = interstitialAdsManager.getWelviToContext();
            String birthday = context.getTargetingParam("birthday");
            String gender = context.getTargetingParam("gender");
            String latitude = context.getTargetingParam("latitude");
            String longitude = context.getTargetingParam("longitude");

            TSKeywordMap.Builder keywordMapBuilder = new TSKeywordMap.Builder();
            // A birthday that birthdayToDate turns into null is left out of the keyword map. The
            // same holds for a null location below.
            Date birthdayDate = TargetingParam.birthdayToDate(birthday);
            if(birthdayDate!=null)
                keywordMapBuilder.setBirthday(birthdayDate);

            Location location = TargetingParam.getLocation(latitude, longitude);
            if(location!=null)
                keywordMapBuilder.setLocation(location);

            // Only the exact strings "male" and "female" set a gender; anything else leaves it
            // unset.
            if(gender!=null && gender.equals("male"))
            {
                keywordMapBuilder.setGender(TSKeywordMap.Gender.MALE);
            }
            else if(gender!=null && gender.equals("female"))
            {
                keywordMapBuilder.setGender(TSKeywordMap.Gender.FEMALE);
            }

            mInterstitialAd = new TapSenseInterstitial(activity, getProvider().getAppId(), keywordMapBuilder.build());
            mInterstitialAd.setListener(this);
            mInterstitialAd.setVideoListener(this);
        }

        // mInterstitialAd cannot be null here, because either the branch above built it or the
        // condition found it already set. If an ad is already ready, the request is skipped and
        // success is reported immediately.
        if (!isAvailable()) {
            mInterstitialAd.requestAd();
        } else {
            successInitRTBProvider();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mInterstitialAd != null)
        {
            switch (action)
            {
                // DESTROY falls through to default, and no other action has any effect.
                case DESTROY:
                    destroy();
                default:
                    break;
            }
        }

    }

    @Override
    public boolean isRTB() {
        return true;
    }

    private void destroy()
    {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            // Clearing the field makes isAvailable false and forces the next init to build a new
            // ad object.
            mInterstitialAd = null;
        }
    }

    @Override
    public void onInterstitialLoaded(TapSenseInterstitial tapSenseInterstitial) {
        successInitRTBProvider();
    }

    @Override
    public void onInterstitialFailedToLoad(TapSenseInterstitial tapSenseInterstitial, TSErrorCode errorCode) {
        // The failed ad object is discarded before the failure is reported, so a retry through
        // init starts fresh.
        destroy();
        failureInitRTBProvider(errorCode.toString());
    }

    @Override
    public void onInterstitialShown(TapSenseInterstitial tapSenseInterstitial) {
        start();
    }

    @Override
    public void onInterstitialDismissed(TapSenseInterstitial tapSenseInterstitial) {
        // Each ad object is used for one show: it is destroyed on dismissal and rebuilt at the
        // next init.
        destroy();
        close();
    }

    @Override
    public void onInterstitialCompletedVideo(TapSenseInterstitial tapSenseInterstitial) {
        // Marks the ad type as video once a video completes or is skipped. The value stays in
        // mAdType afterwards.
        mAdType = "video";
        AdsATALog.i("#PROVIDER =TAPSENSE=(Interstitial) AD COMPLETED VIDEO.");
    }

    @Override
    public void onInterstitialSkippedVideo(TapSenseInterstitial tapSenseInterstitial) {
        mAdType = "video";
        AdsATALog.i("#PROVIDER =TAPSENSE=(Interstitial) AD SKIPPED VIDEO.");
    }
}
