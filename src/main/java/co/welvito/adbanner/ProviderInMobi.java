/*
 * Wraps the InMobi banner SDK as one banner provider. A static check reports whether the SDK is on
 * the classpath, and init lazily builds a single InMobiBanner sized for phone or tablet, then
 * starts a load. Listener callbacks report results back through the inherited loadSuccess and
 * failLoad and the container's click notification. The view is created once per instance and
 * reused by later loads, so init must run before loadNextAd or adToView, which use it without a
 * null check. The auto refresh flag lives in the base class and is copied onto the view whenever
 * the view exists.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;
import co.welvito.init.WelviTo;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

/**
 * InMobi provider for Banner Object
 *
 */

public final class ProviderInMobi extends BannerProviderBase implements InMobiBanner.BannerAdListener {

    private InMobiBanner adView;

    /**
     * Looks up the banner class by name, so a missing InMobi library yields false instead of an
     * exception.
     */
    static boolean isProviderInstalled() {
        boolean isInstalled;

        try {
            Class.forName("com.inmobi.ads.InMobiBanner");
            isInstalled = true;
        } catch (ClassNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    ProviderInMobi(AdProviderDTO provider) {
        super(provider);
    }

    /**
     * initialize inmobi sdk.
     *
     */
    final void init(Context context) {
        if (adView == null) {
            AdProviderDTO.BannerSize bData = getBannerForView();
            // The context must be an Activity or both casts throw ClassCastException. The app key
            // is parsed as a long placement id, so a non-numeric key throws NumberFormatException.
            InMobiSdk.init((Activity) context, bData.getAppId());
            adView = new InMobiBanner((Activity) context, Long.parseLong(bData.getAppKey()));

            WelviToContext adContext = WelviTo.getWelviToContextForBanner(container.manager);
            // The keywords targeting param is passed straight to the view without a null check.
            adView.setKeywords(adContext.getTargetingParam("keywords"));

            RelativeLayout.LayoutParams lp = newLayoutParams();
            adView.setLayoutParams(lp);

            adView.setListener(this);
            adView.setEnableAutoRefresh(autoRefresh);
        }
        // Runs on every init call, so a repeated init reuses the existing view and only requests
        // another ad.
        loadNextAd();
    }

    /**
     * Uses 468x60 dp on tablets and 320x50 dp otherwise, converted to pixels with rounding to
     * nearest. For example, a phone at density 1.5 gives 320*1.5+0.5 = 480.5, truncated to 480,
     * and 50*1.5+0.5 = 75.5, truncated to 75.
     */
    private RelativeLayout.LayoutParams newLayoutParams() {
        boolean isTablet = Utilities.isTablet(container.getContext());
        int width = (isTablet) ? 468 : 320;
        int height = (isTablet) ? 60 : 50;

        final float scale = container.getContext().getResources().getDisplayMetrics().density;
        int pixelWidth = (int) (width * scale + 0.5f);
        int pixelHeight = (int) (height * scale + 0.5f);

        return new RelativeLayout.LayoutParams(
                pixelWidth,
                pixelHeight);
    }

    /**
     * load the inmobi banner ad.
     *
     */
    public final void loadNextAd() {
        // Attaches the view only when it has no parent, so repeated loads do not add it twice.
        if (adView.getParent() == null) {
            container.addView(adView, adView.getLayoutParams());
        }
        adView.load();
    }

    public final void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
    }

    public final void setAutoRefresh(boolean autoRefresh) {
        super.setAutoRefresh(autoRefresh);
        if (adView != null) {
            adView.setEnableAutoRefresh(autoRefresh);
        }
    }

    final void adToView() {
        container.addView(adView, adView.getLayoutParams());
    }

    // SDK callbacks for Banner ads
    public final void onAdDisplayed(InMobiBanner inMobiBanner) {
    }

    public final void onAdDismissed(InMobiBanner inMobiBanner) {
    }

    /**
     * Any ad interaction is reported to the container as a banner click.
     */
    public final void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        container.notifyBannerClicked();
    }

    public final void onUserLeftApplication(InMobiBanner inMobiBanner) {
    }

    public final void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        loadSuccess();
    }

    public final void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
    }

    @Override
    public final void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
        // The request status message becomes the failure reason.
        failLoad(status.getMessage());
    }
}
