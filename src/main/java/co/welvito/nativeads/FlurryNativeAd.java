/*
 * Adapts one Flurry native ad to the NativeAd getters. Texts and image URLs are read from named
 * assets of the wrapped ad. Sizes, rating, click URL and impression URL have no source here, so
 * they return zero or null. attachToView registers the given view with the Flurry ad as its
 * tracking view, and detachFromView removes it again, so the two calls are made in that order
 * around the view's use.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;

public final class FlurryNativeAd extends NativeAd {

    private FlurryAdNative providerAd;

    protected FlurryNativeAd(Context context, FlurryAdNative ad) {
        super(context);
        providerAd = ad;
    }

    /**
     * Looks up the asset by name and returns null when the ad has none. Every text and URL getter
     * here can therefore return null, and callers must handle it.
     */
    private String getAssetValue(String name) {
        FlurryAdNativeAsset asset = providerAd.getAsset(name);
        return asset != null ? asset.getValue() : null;
    }

    @Override
    public final String getTitle() {
        return getAssetValue("headline");
    }

    @Override
    public final String getDescriptionText() {
        return getAssetValue("summary");
    }

    @Override
    public final String getIconUrl() {
        // The icon is taken from the "secImage" asset, and getImageUrl below takes the larger
        // picture from "secHqImage".
        return getAssetValue("secImage");
    }

    @Override
    public final float getIconWidth() {
        return 0;
    }

    @Override
    public final float getIconHeight() {
        return 0;
    }

    @Override
    public final String getImageUrl() {
        return getAssetValue("secHqImage");
    }

    @Override
    public final float getImageWidth() {
        return 0;
    }

    @Override
    public final float getImageHeight() {
        return 0;
    }

    @Override
    public final String getCtaText() {
        return getAssetValue("callToAction");
    }

    @Override
    public final String getClickUrl() {
        return null;
    }

    @Override
    public final String getImpressionTrackingUrl() {
        return null;
    }

    @Override
    public final float getStarRaiting() {
        return 0;
    }

    @Override
    public final void attachToView(NativeAdView view) {
        // The NativeAdView is handed straight to Flurry. Nothing here keeps a reference to it, so
        // detaching goes through Flurry's removeTrackingView.
        providerAd.setTrackingView(view);
    }

    @Override
    public final void detachFromView() {
        providerAd.removeTrackingView();
    }
}
