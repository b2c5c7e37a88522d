/*
 * Wraps a loaded AdMob content ad behind the NativeAd getters and lends it the shared
 * NativeAdView's children while it is shown. Text getters turn the provider's character sequences
 * into strings, the icon URL comes from the logo and the image URL from the first image, and size,
 * rating, click and impression values are fixed at 0 or null. attachToView records both views,
 * moves every child of the NativeAdView into a new NativeContentAdView and adds that container
 * back. detachFromView reverses the move and removes the container, so it only acts after an
 * attach.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

public class AdMobNativeAd extends NativeAd {

    private NativeContentAd providerAd;
    private NativeContentAdView adView;
    private NativeAdView nativeAdView;

    public AdMobNativeAd(Context context, NativeContentAd nativeAd) {
        super(context);
        providerAd = nativeAd;
    }

    @Override
    public String getTitle() {

        return this.providerAd.getHeadline().toString();
    }

    @Override
    public String getDescriptionText() {
        return this.providerAd.getBody().toString();
    }

    @Override
    public String getIconUrl() {
        // With no logo the icon URL is null rather than an exception.
        return this.providerAd.getLogo() != null ? this.providerAd.getLogo().getUri().toString() : null;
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
        String imageUrl = null;
        // Only the first image is used; a null or empty list gives a null URL.
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = this.providerAd.getImages();
        if (images != null && images.size() > 0) {
            imageUrl = images.get(0).getUri().toString();
        }
        return imageUrl;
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
        return this.providerAd.getCallToAction().toString();
    }

    @Override
    public String getClickUrl() {
        return null;
    }

    @Override
    public String getImpressionTrackingUrl() {
        return null;
    }

    @Override
    public float getStarRaiting() {
        return 0;
    }


    @Override
    void attachToView(NativeAdView adView) {
        // Inside this method adView is the parameter (our NativeAdView), while this.adView is the
        // AdMob container built on the next line from the context held by the base class.
        this.nativeAdView = adView;
        this.adView = new NativeContentAdView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.adView.setLayoutParams(layoutParams);

        // The asset views are registered with AdMob first, so it knows which moved child shows the
        // headline, body, logo, image and call to action.
        this.adView.setHeadlineView(adView.getTitleView());
        this.adView.setBodyView(adView.getDescriptionTextView());
        this.adView.setLogoView(adView.getIconView());
        this.adView.setImageView(adView.getImageView());
        this.adView.setCallToActionView(adView.getCtaTextView());

        // copy views and insert them to AdMob Provider view
        List<View> viewList = new ArrayList<>();
        // Children are copied into a list before moving, because removing while indexing with
        // getChildAt shifts the indexes: with three children, removing index 0 puts the old index
        // 1 at 0, and the loop would skip it.
        for (int i = 0; i < adView.getChildCount(); i++) {
            viewList.add(adView.getChildAt(i));
        }

        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            adView.removeView(view);
            this.adView.addView(view);
        }

        // After this the NativeAdView holds a single child, the AdMob container, which wraps all
        // the original views.
        adView.addView(this.adView);


    }

    @Override
    void detachFromView() {

        // Both fields are set only by attachToView, so a detach without an earlier attach does
        // nothing.
        if (nativeAdView != null && adView != null) {

            // Move the views from the AdMob Provider view back to our view
            List<View> viewList = new ArrayList<>();
            for (int i = 0; i < adView.getChildCount(); i++) {
                viewList.add(adView.getChildAt(i));
            }

            for (int i = 0; i < viewList.size(); i++) {
                View view = viewList.get(i);
                adView.removeView(view);
                nativeAdView.addView(view);
            }
            // The container is removed last, once it is empty, leaving the NativeAdView with its
            // original children.
            nativeAdView.removeView(adView);
        }
    }

}
