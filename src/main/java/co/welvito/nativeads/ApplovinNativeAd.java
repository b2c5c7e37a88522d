/*
 * Adapts an AppLovin native ad to NativeAd, passing most getters straight to the provider ad while
 * icon and image sizes are fixed at 0. trackImpression replaces the base behaviour: it sends the
 * ad's impression tracking URL through AppLovin's postback service asynchronously. Its success and
 * failure callbacks are empty, so the outcome of the postback is not reported anywhere.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;

public final class ApplovinNativeAd extends NativeAd {

    protected ApplovinNativeAd(Context context, AppLovinNativeAd ad) {
        super(context);
        this.providerAd = ad;
    }

    /**
     * Set once by the constructor and read by every getter.
     */
    private AppLovinNativeAd providerAd;

    @Override
    public String getTitle() {
        return this.providerAd.getTitle();
    }

    @Override
    public String getDescriptionText() {
        return this.providerAd.getDescriptionText();
    }

    @Override
    public String getIconUrl() {
        return this.providerAd.getIconUrl();
    }

    @Override
    public float getIconWidth() {
        return 0;
    }

    @Override
    public float getIconHeight() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        return this.providerAd.getImageUrl();
    }

    @Override
    public float getImageWidth() {
        return 0;
    }

    @Override
    public float getImageHeight() {
        return 0;
    }

    @Override
    public String getCtaText() {
        return this.providerAd.getCtaText();
    }

    @Override
    public String getClickUrl() {
        return this.providerAd.getClickUrl();
    }

    @Override
    public String getImpressionTrackingUrl() {
        return this.providerAd.getImpressionTrackingUrl();
    }

    @Override
    public float getStarRaiting() {
        // AppLovin's rating is passed through unchanged to the base class's getStarRaiting.
        return this.providerAd.getStarRating();
    }

    @Override
    public void trackImpression() {

        // The SDK instance is fetched on each call using the context stored by the base class.
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        String url = this.getImpressionTrackingUrl();
        // The call returns at once; the postback result arrives later in the listener below.
        sdk.getPostbackService().dispatchPostbackAsync(url, new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String s) {

            }

            @Override
            public void onPostbackFailure(String s, int i) {

            }
        });
    }
}
