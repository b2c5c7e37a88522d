/*
 * Wraps a Smaato BannerNativeAd as a NativeAd. It passes through the title, text, image URLs and
 * call-to-action, and reports zero for every size and for the rating. The ad expires four minutes
 * after it is built, and impression tracking is repeated for each beacon URL the ad carries.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.smaato.soma.internal.nativead.BannerNativeAd;

import java.util.Calendar;

public final class SmaatoNativeAd extends NativeAd {

    /**
     * This is added to the construction time, so an ad built at 10:00 gets an expiry of 10:04.
     */
    private static final int EXPIRED_TIME_MINUTES = 4;

    private BannerNativeAd providerAd;

    /**
     * Holds only the beacon being reported during trackImpression, and is null before the first
     * call.
     */
    private String impressionTrackingUrl;

    protected SmaatoNativeAd(Context context, BannerNativeAd ad) {
        super(context);
        this.providerAd = ad;

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, EXPIRED_TIME_MINUTES);

        setExpiredDate(calendar.getTime());
    }

    @Override
    public final String getTitle() {
        return providerAd.getTitle();
    }

    @Override
    public final String getDescriptionText() {
        return providerAd.getText();
    }

    @Override
    public final String getIconUrl() {
        return providerAd.getIconImageUrl();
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
        return providerAd.getMainImageUrl();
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
        return providerAd.getClickToActionText();
    }

    @Override
    public final String getClickUrl() {
        return providerAd.getClickToActionUrl();
    }

    @Override
    public final String getImpressionTrackingUrl() {
        return impressionTrackingUrl;
    }

    @Override
    public final float getStarRaiting() {
        return 0;
    }

    @Override
    public final void trackImpression() {
        // For beacons [a, b], the field is set to a and the base method runs, then the same
        // happens for b. Afterwards getImpressionTrackingUrl returns b. An empty list tracks
        // nothing.
        for (String beaconUrl : providerAd.getBeacons()) {
            impressionTrackingUrl = beaconUrl;

            super.trackImpression();
        }
    }
}
