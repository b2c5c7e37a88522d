/*
 * Wraps a loaded myTarget native ad and reads each display field from its banner, cast to
 * NativePromoBanner on every call. attachToView registers the view with the SDK ad and keeps it in
 * a field; detachFromView unregisters only while a view is held. Click and impression URLs are
 * null, so the inherited browser opening only logs and the inherited trackImpression sends no
 * request.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.view.View;

import com.my.target.nativeads.banners.NativePromoBanner;

public final class MyTargetNativeAd extends NativeAd {

    private com.my.target.nativeads.NativeAd providerAd;
    private View view;

    protected MyTargetNativeAd(Context context, com.my.target.nativeads.NativeAd ad){
        super(context);
        providerAd = ad;
    }

    @Override
    public final String getTitle() {
        // The cast requires the banner to be a NativePromoBanner; any other type throws
        // ClassCastException.
        NativePromoBanner promoBanner = (NativePromoBanner) providerAd.getBanner();
        return promoBanner.getTitle();
    }

    @Override
    public final String getDescriptionText() {
        NativePromoBanner promoBanner = (NativePromoBanner) providerAd.getBanner();
        return promoBanner.getDescription();
    }

    @Override
    public final String getIconUrl() {
        NativePromoBanner promoBanner = (NativePromoBanner) providerAd.getBanner();
        // Width and height below come from the same icon object, returned as floats.
        return promoBanner.getIcon().getUrl();
    }

    @Override
    public final float getIconWidth() {
        NativePromoBanner promoBanner = (NativePromoBanner) providerAd.getBanner();
        return promoBanner.getIcon().getWidth();
    }

    @Override
    public final float getIconHeight() {
        NativePromoBanner promoBanner = (NativePromoBanner) providerAd.getBanner();
        return promoBanner.getIcon().getHeight();
    }

    @Override
    public final String getImageUrl() {
        NativePromoBanner promoBanner = (NativePromoBanner) providerAd.getBanner();
        return promoBanner.getImage().getUrl();
    }

    @Override
    public final float getImageWidth() {
        NativePromoBanner promoBanner = (NativePromoBanner) providerAd.getBanner();
        return promoBanner.getImage().getWidth();
    }

    @Override
    public final float getImageHeight() {
        NativePromoBanner promoBanner = (NativePromoBanner) providerAd.getBanner();
        return promoBanner.getImage().getHeight();
    }

    @Override
    public final String getCtaText() {
        NativePromoBanner promoBanner = (NativePromoBanner) providerAd.getBanner();
        return promoBanner.getCtaText();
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
        NativePromoBanner promoBanner = (NativePromoBanner) providerAd.getBanner();
        // The rating is passed through as the banner reports it, with no default.
        return promoBanner.getRating();
    }

    @Override
    public final void attachToView(NativeAdView view) {
        this.view = view;
        // The view is kept so detachFromView knows whether there is anything to unregister.
        providerAd.registerView(this.view);
    }

    @Override
    public final void detachFromView() {
        if (view != null) {
            providerAd.unregisterView();
            // Clearing the field makes a repeated detach do nothing.
            view = null;
        }
    }
}
