/*
 * Each getter reads the StartApp details object given at construction and returns its value
 * unchanged, nulls included. No method here changes that object. Unlike the Flurry wrapper, this
 * one passes a click URL, an impression URL and a rating through from the provider.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;

/**
 * Wraps one StartApp native ad as a NativeAd; StartApp gives no image sizes, so they are zero.
 */
public final class StartAppNativeAd extends NativeAd {

    private NativeAdDetails providerAd;

    protected StartAppNativeAd(Context context, NativeAdDetails ad) {
        super(context);
        this.providerAd = ad;
    }

    @Override
    public String getTitle() {
        return this.providerAd.getTitle();
    }

    @Override
    public String getDescriptionText() {
        return this.providerAd.getDescription();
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
        // Both URLs come straight from StartApp, so it is up to the caller to open the click URL
        // and request the impression URL.
        return this.providerAd.getClickUrl();
    }

    @Override
    public String getImpressionTrackingUrl() {
        return this.providerAd.getImpressionUrl();
    }

    @Override
    public float getStarRaiting() {
        // The rating is returned as StartApp reports it, with no rescaling or range check.
        return this.providerAd.getRating();
    }
}
