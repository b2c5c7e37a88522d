/*
 * Wraps the StartApp banner SDK as a banner provider. init initialises the SDK with the banner
 * config's key and id and turns off the SDK's splash and automatic interstitial, then loads. Every
 * loadNextAd builds fresh AdPreferences from the current targeting params, creates a new Banner
 * with this listener and replaces the container's contents with it. PAUSE and RESUME hide and show
 * the current banner. The listener callbacks forward clicks, failures and successes to the
 * container and the base class.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * StartApp provider for Banner Object
 */
public final class ProviderStartApp extends BannerProviderBase implements BannerListener {

    private Banner adView;

    static boolean isProviderInstalled() {
        boolean isInstalled;

        try {
            Class.forName("com.startapp.android.publish.ads.banner.Banner");
            isInstalled = true;
        } catch (ClassNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    ProviderStartApp(AdProviderDTO provider) {
        super(provider);
    }

    final void init(Context context) {
        AdProviderDTO.BannerSize bData = getBannerForView();
        // The context must be an Activity or the cast throws ClassCastException. There is no
        // once-only guard, so each init call initialises the SDK again; the app key is passed
        // before the app id.
        StartAppSDK.init((Activity) context, bData.getAppKey(), bData.getAppId(), false);

        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        loadNextAd();
    }

    public final void loadNextAd() {
        // Targeting is read afresh on every call, so changes to the context's params take effect
        // on the next load.
        WelviToContext adContext = WelviTo.getWelviToContextForBanner(container.manager);
        String age = adContext.getTargetingParam("age");
        String keywords = adContext.getTargetingParam("keywords");
        String gender = adContext.getTargetingParam("gender");
        String latitude = adContext.getTargetingParam("latitude");
        String longitude = adContext.getTargetingParam("longitude");

        AdPreferences adPreferences = new AdPreferences();
        // Latitude and longitude are parsed as doubles, while age and keywords are passed as
        // strings; each absent param is skipped.
        if (latitude != null)
            adPreferences.setLatitude(Double.parseDouble(latitude));
        if (longitude != null)
            adPreferences.setLongitude(Double.parseDouble(longitude));
        if (age != null)
            adPreferences.setAge(age);
        if (keywords != null)
            adPreferences.setKeywords(keywords);
        // Gender matching is exact and case sensitive; any other value leaves the gender unset.
        if ((gender != null) && (gender.equals("male"))) {
            adPreferences.setGender(SDKAdPreferences.Gender.MALE);
        } else if ((gender != null) && (gender.equals("female"))) {
            adPreferences.setGender(SDKAdPreferences.Gender.FEMALE);
        }

        // A new Banner is created per load, replacing the field's previous view.
        adView = new Banner(container.getContext(), adPreferences);
        adView.setBannerListener(this);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // Clearing first leaves only the new banner in the container; invalidate then requests a
        // redraw.
        container.removeAllViews();
        container.addView(adView, lp);
        container.invalidate();
    }

    public final void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (adView != null) {
            // Only PAUSE and RESUME are handled, by hiding or showing the banner; DESTROY and
            // other actions do nothing here.
            switch (action) {
                case PAUSE:
                    adView.hideBanner();
                    break;
                case RESUME:
                    adView.showBanner();
                    break;
            }
        }

    }

    @Override
    final void adToView() {
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(adView, lp);
    }

    // SDK callbacks
    public final void onClick(View view) {
        container.notifyBannerClicked();
    }

    public final void onFailedToReceiveAd(View view) {
        // The callback carries no reason, so the failure is reported with an empty message.
        failLoad("");
    }

    public final void onReceiveAd(View view) {
        loadSuccess();
    }
}
