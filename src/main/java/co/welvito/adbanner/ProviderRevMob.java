/*
 * Wraps the RevMob banner SDK as a banner provider built on a shared RevMob session. init reuses
 * an existing session and loads at once, or starts a session whose listener loads once the session
 * begins. Each load creates a fresh RevMobBanner with the same listener. That one listener object
 * handles session start, load results and clicks, forwarding them to loadSuccess, failLoad and the
 * container. adToView replaces whatever the container holds with the latest banner.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;

import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;

/**
 * RevMob provider for Banner Object
 *
 */
public class ProviderRevMob extends BannerProviderBase {

    private RevMob revmob;
    private RevMobBanner adView;
    /**
     * Shared by the session start and by every banner created in loadNextAd, so its callbacks
     * apply to whichever banner is current.
     */
    private RevMobAdsListener revMobAdsListener = new RevMobAdsListener() {
        @Override
        public void onRevMobSessionStarted() {
            WelviToContext adContext = WelviTo.getWelviToContextForBanner(container.manager);
            // The session callback's load is posted to the activity's UI thread rather than run
            // where the callback arrives.
            adContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNextAd();
                }
            });
        }

        @Override
        public void onRevMobAdReceived() {
            loadSuccess();
        }

        @Override
        public void onRevMobAdNotReceived(String cause) {
            failLoad(cause);
        }

        @Override
        public void onRevMobAdDisplayed() {
        }

        @Override
        public void onRevMobAdDismissed() {
        }

        @Override
        public void onRevMobAdClicked() {
            container.notifyBannerClicked();
        }
    };


    static boolean isProviderInstalled() {
        boolean isInstalled;

        try {
            Class.forName("com.revmob.RevMob");
            isInstalled = true;
        } catch (ClassNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    ProviderRevMob(AdProviderDTO provider) {
        super(provider);
    }

    void init(Context context) {
        WelviToContext adContext = WelviTo.getWelviToContextForBanner(container.manager);
        AdProviderDTO.BannerSize bData = getBannerForView();

        // Grab the revmob session if possible; if not, initialize it with a listener, which will load the ad
        revmob = RevMob.session();
        if (revmob == null) {
            // The listener's onRevMobSessionStarted performs the first load, so no load is made
            // here on this path.
            revmob = RevMob.startWithListener(adContext.getActivity(), revMobAdsListener, bData.getAppKey());
        } else {
            // Otherwise, load the ad immediately
            loadNextAd();
        }
    }

    @Override
    void adToView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Clearing the container first keeps only the newest banner attached; invalidate then
        // requests a redraw.
        container.removeAllViews();
        container.addView(adView, lp);
        container.invalidate();
    }

    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
    }

    public void loadNextAd() {
        WelviToContext adContext = WelviTo.getWelviToContextForBanner(container.manager);
        // Each call replaces adView with a new banner. It needs revmob to have been set by init.
        adView = revmob.createBanner(adContext.getActivity(), revMobAdsListener);
    }
}
