/*
 * Wraps the Smaato banner SDK as a banner provider. init builds one BannerView set for all ad
 * types at the default dimension, with numeric publisher and adspace ids from the banner config.
 * It adds optional age, location, gender and interests targeting, registers both listeners, sets
 * the auto reload flag, then triggers a load only in some states. Results reach loadSuccess or
 * failLoad through onReceiveAd, and leaving the activity counts as a click. DESTROY turns auto
 * reload off before destroying the view and clears the field, so a later init rebuilds it.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.InitializationState;

import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.AlertBannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.exception.AdReceiveFailed;
import com.smaato.soma.internal.requests.settings.UserSettings;

/**
 * Smaato provider for Banner Object
 *
 */
public final class ProviderSmaato extends BannerProviderBase implements AdListenerInterface, AlertBannerStateListener {

    private BannerView adView;
    /**
     * When true, zero is sent for both the publisher and adspace ids instead of the configured
     * values.
     */
    private boolean demoMode = false;  // Demo mode needs to be disabled for production use.

    ProviderSmaato(AdProviderDTO provider) {
        super(provider);
    }

    static boolean isProviderInstalled() {
        boolean isInstalled;

        try {
            Class.forName("com.smaato.soma.BannerView");
            isInstalled = true;
        } catch (ClassNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    final void init(Context context) {
        if (adView == null) {
            AdProviderDTO.BannerSize bData = getBannerForView();

            adView = new BannerView(context);
            adView.getAdSettings().setAdType(AdType.ALL);
            adView.getAdSettings().setAdDimension(AdDimension.DEFAULT);
            // The app id and app key must parse as ints or NumberFormatException is thrown; each
            // int is widened to long for the settings.
            adView.getAdSettings().setPublisherId(demoMode ? 0L : Integer.parseInt(bData.getAppId()));
            adView.getAdSettings().setAdspaceId(demoMode ? 0L : Integer.parseInt(bData.getAppKey()));

            WelviToContext adContext = WelviTo.getWelviToContextForBanner(container.manager);
            String age = adContext.getTargetingParam("age");
            // The interests targeting param, not keywords, is what gets sent as the search query.
            String keywords = adContext.getTargetingParam("interests");
            String gender = adContext.getTargetingParam("gender");
            String latitude = adContext.getTargetingParam("latitude");
            String longitude = adContext.getTargetingParam("longitude");

            // Age is parsed as an int and latitude and longitude as doubles; each absent param is
            // simply skipped.
            if (age != null)
                adView.getUserSettings().setAge(Integer.parseInt(age));
            if (latitude != null)
                adView.getUserSettings().setLatitude(Double.parseDouble(latitude));
            if (longitude != null)
                adView.getUserSettings().setLongitude(Double.parseDouble(longitude));
            // Gender matching is exact and case sensitive; any other value leaves the user gender
            // unset.
            if ((gender != null) && (gender.equals("male"))) {
                adView.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            } else if ((gender != null) && (gender.equals("female"))) {
                adView.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
            }

            if (keywords != null)
                adView.getUserSettings().setSearchQuery(keywords);

            adView.addAdListener(this);
            adView.setBannerStateListener(this);

            adView.setAutoReloadEnabled(autoRefresh);
        }

        // The first init, or any init with auto refresh off, requests a banner. With auto refresh
        // on and initialization already started, no explicit load is made here.
        if ((initializationState == InitializationState.NOT_STARTED) || (!autoRefresh)) {
            adView.asyncLoadNewBanner();
        }
    }

    public final void loadNextAd() {
        // Needs the view from init; the field is null before init and after DESTROY.
        adView.asyncLoadNewBanner();
    }

    public final void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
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
            // Auto reload is switched off, then the view is destroyed. The null check makes a
            // second call do nothing.
            adView.setAutoReloadEnabled(false);
            adView.destroy();
            adView = null;
        }
    }

    public final void setAutoRefresh(boolean autoRefresh) {
        super.setAutoRefresh(autoRefresh);
        if (adView != null) {
            adView.setAutoReloadEnabled(autoRefresh);
        }
    }

    final void adToView() {
        float density = container.getContext().getResources().getDisplayMetrics().density;
        // Uses a fixed 50 dp height converted to pixels by truncation; at density 2.625, for
        // example, 50*2.625 = 131.25 becomes 131.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(50 * density));
        container.addView(adView, lp);
    }

    // SDK callbacks for Banner ads
    public final void onReceiveAd(AdDownloaderInterface adDownloaderInterface, ReceivedBannerInterface receivedBannerInterface) throws AdReceiveFailed {
        // Statuses other than SUCCESS and ERROR fall through with no report.
        switch (receivedBannerInterface.getStatus()) {
            case SUCCESS:
                loadSuccess();
                break;

            case ERROR:
                String errorMessage = receivedBannerInterface.getErrorMessage();
                failLoad(errorMessage);
                break;
        }
    }

    public final void onWillCancelAlert() {
    }

    public final void onWillShowBanner() {
    }

    /**
     * Leaving the activity is reported to the container as a banner click.
     */
    public final void onWillLeaveActivity() {
        container.notifyBannerClicked();
    }
}
