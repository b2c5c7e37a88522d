/*
 * Adapts a loaded Facebook SDK ad object, held in providerAd, to the NativeAd contract by
 * forwarding each getter and each view call to it.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.facebook.ads.k;

public class FacebookNativeAd extends NativeAd {

    private k providerAd;

    public FacebookNativeAd(Context context, k ad) {
        super(context);
        providerAd = ad;
    }

    @Override
    public String getTitle() {
        return providerAd.f();
    }

    @Override
    public String getDescriptionText() {
        return providerAd.g();
    }

    @Override
    public String getIconUrl() {
        // Icon URL, width and height all read the object returned by providerAd.d(); the image
        // getters read providerAd.e() the same way.
        return providerAd.d().a();
    }

    @Override
    public float getIconWidth() {
        return providerAd.d().b();
    }

    @Override
    public float getIconHeight() {
        return providerAd.d().c();
    }

    @Override
    public String getImageUrl() {
        return providerAd.e().a();
    }

    @Override
    public float getImageWidth() {
        return providerAd.e().b();
    }

    @Override
    public float getImageHeight() {
        return providerAd.e().c();
    }

    @Override
    public String getCtaText() {
        return providerAd.h();
    }

    @Override
    public String getClickUrl() {
        // With no click URL, the inherited openInExternalBrowser only logs that the ad can't be
        // displayed.
        return null;
    }

    @Override
    public String getImpressionTrackingUrl() {
        // A null URL means the inherited trackImpression sends no request.
        return null;
    }

    @Override
    public float getStarRaiting() {
        // When providerAd.i() returns null the rating is 0; otherwise its a() value is cast to
        // float.
        if (providerAd.i() != null) {
            return (float) providerAd.i().a();
        }
        return 0;
    }

    @Override
    void attachToView(NativeAdView view) {
        providerAd.a(view);
    }

    @Override
    void detachFromView() {
        providerAd.q();
    }
}
