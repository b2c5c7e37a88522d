/*
 * Wraps the MoPub banner SDK as a banner provider. init creates one MoPubView with the ad unit id
 * from the banner config, the base-class auto refresh flag and optional keywords, then asks for an
 * ad. Load results and clicks come back through the BannerAdListener callbacks into loadSuccess,
 * failLoad and the container. A DESTROY action releases the view and clears the field. After that,
 * loadNextAd and adToView do nothing until init builds a new view.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * MoPub provider for Banner Object
 *
 */
public class ProviderMoPub extends BannerProviderBase implements MoPubView.BannerAdListener {

    private MoPubView moPubView;

    ProviderMoPub(AdProviderDTO provider) {
        super(provider);
    }

    static boolean isProviderInstalled() {
        boolean isInstalled;

        try {
            Class.forName("com.mopub.common.MoPub");
            isInstalled = true;
        } catch (ClassNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    void init(Context context) {
        if (moPubView == null) {
            AdProviderDTO.BannerSize bData = getBannerForView();

            moPubView = new MoPubView(context);
            moPubView.setBannerAdListener(this);
            // The banner config's app key serves as the MoPub ad unit id.
            moPubView.setAdUnitId(bData.getAppKey());
            moPubView.setAutorefreshEnabled(autoRefresh);

            WelviToContext adContext = WelviTo.getWelviToContextForBanner(container.manager);
            String keywords = adContext.getTargetingParam("keywords");
            // Keywords are set only when the targeting param is present; otherwise the view keeps
            // its default.
            if (keywords != null) {
                moPubView.setKeywords(keywords);
            }
        }
        loadNextAd();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        super.setAutoRefresh(autoRefresh);
        if (moPubView != null) {
            moPubView.setAutorefreshEnabled(autoRefresh);
        }
    }

    @Override
    void adToView() {
        if (moPubView != null) {
            // The banner spans the container width, and its height wraps its content.
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(moPubView, lp);
        }
    }

    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (moPubView != null) {
            // Only DESTROY is handled; any other action leaves the view untouched.
            switch (action) {
                case DESTROY:
                    moPubView.destroy();
                    // Clearing the field lets a later init create a fresh view and makes the null
                    // checks elsewhere skip work.
                    moPubView = null;
                    break;
            }
        }
    }

    public void loadNextAd() {
        if (moPubView != null) {
            moPubView.loadAd();
        }
    }

    public void onBannerLoaded(MoPubView moPubView) {
        loadSuccess();
    }

    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // The error code's string form becomes the failure reason.
        failLoad(errorCode.toString());
    }

    public void onBannerClicked(MoPubView moPubView) {
        container.notifyBannerClicked();
    }

    public void onBannerExpanded(MoPubView moPubView) {
    }

    public void onBannerCollapsed(MoPubView moPubView) {
    }
}
