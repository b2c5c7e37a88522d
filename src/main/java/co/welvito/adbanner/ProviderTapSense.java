/*
 * Wraps the TapSense banner SDK as a banner provider. init builds one TapSenseAdView with the
 * banner config's app id as the ad unit id, this listener, the base-class auto refresh flag and a
 * keyword map built from birthday, location and gender targeting. It then requests an ad only on
 * the first initialization or when auto refresh is off. Load results go to loadSuccess and
 * failLoad, while expand and collapse are only logged. DESTROY releases the view and clears the
 * field, after which loadNextAd needs init to rebuild it.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.InitializationState;
import co.welvito.logger.AdsATALog;

import com.tapsense.android.publisher.TSErrorCode;
import com.tapsense.android.publisher.TSKeywordMap;
import com.tapsense.android.publisher.TapSenseAdView;
import com.tapsense.android.publisher.TapSenseAdViewListener;

import java.util.Date;

/**
 * Tapsense provider for Banner Object
 *
 */
public class ProviderTapSense extends BannerProviderBase implements TapSenseAdViewListener {

    private TapSenseAdView adView;

    static boolean isProviderInstalled() {
        boolean isInstalled;

        try {
            // Probes the TapSenseAds class, not the view class; if that class is absent the result
            // is false.
            Class.forName("com.tapsense.android.publisher.TapSenseAds");
            isInstalled = true;
        } catch (ClassNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    ProviderTapSense(AdProviderDTO provider) {
        super(provider);
    }

    void init(Context context) {
        if (adView == null) {
            AdProviderDTO.BannerSize bData = getBannerForView();

            adView = new TapSenseAdView(context);
            // Unlike the other providers in this package that use the app key, the app id serves
            // as the ad unit id here.
            adView.setAdUnitId(bData.getAppId());
            adView.setAdViewListener(this);
            adView.setAutoRefresh(autoRefresh);

            WelviToContext adContext = WelviTo.getWelviToContextForBanner(container.manager);
            String birthday = adContext.getTargetingParam("birthday");
            String gender = adContext.getTargetingParam("gender");
            String latitude = adContext.getTargetingParam("latitude");
            String longitude = adContext.getTargetingParam("longitude");

            TSKeywordMap.Builder keywords = new TSKeywordMap.Builder();

            // Birthday and location go through the TargetingParam helpers; a null result is left
            // out of the map.
            Date date = TargetingParam.birthdayToDate(birthday);
            if (date != null) {
                keywords.setBirthday(date);
            }
            Location location = TargetingParam.getLocation(latitude, longitude);
            if (location != null) {
                keywords.setLocation(location);
            }
            // Gender matching is exact and case sensitive; any other value leaves the gender
            // unset.
            if ((gender != null) && (gender.equals("male"))) {
                keywords.setGender(TSKeywordMap.Gender.MALE);
            } else if ((gender != null) && (gender.equals("female"))) {
                keywords.setGender(TSKeywordMap.Gender.FEMALE);
            }

            // The map is built only when the view is created, so later targeting changes reach
            // TapSense only after DESTROY and a new init.
            adView.setKeywordMap(keywords.build());
        }

        // The first init, or any init with auto refresh off, requests an ad. With auto refresh on
        // and initialization already started, no explicit load is made here.
        if ((initializationState == InitializationState.NOT_STARTED) || (!autoRefresh)) {
            loadNextAd();
        }
    }

    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (adView != null) {
            switch (action) {
                case DESTROY:
                    destroy();
                    break;
            }
        }
    }

    private void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public void loadNextAd() {
        // Needs the view from init; the field is null before init and after DESTROY.
        adView.loadAd();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        super.setAutoRefresh(autoRefresh);
        if (adView != null) {
            adView.setAutoRefresh(autoRefresh);
        }
    }

    @Override
    void adToView() {
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(adView, lp);
    }

    public void onAdViewLoaded(TapSenseAdView tapSenseAdView) {
        loadSuccess();
    }

    public void onAdViewFailedToLoad(TapSenseAdView tapSenseAdView, TSErrorCode tsErrorCode) {
        // The error code's string form becomes the failure reason.
        failLoad(tsErrorCode.toString());
    }

    public void onAdViewExpanded(TapSenseAdView tapSenseAdView) {
        AdsATALog.i("#PROVIDER =TAPSENSE=(Banner) AD EXPANDED");
    }

    public void onAdViewCollapsed(TapSenseAdView tapSenseAdView) {
        AdsATALog.i("#PROVIDER =TAPSENSE=(Banner) AD COLLAPSED");
    }
}
