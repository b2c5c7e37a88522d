/*
 * Adapts an Avocarrot CustomModel to NativeAd, passing title, description, icon, image and
 * call-to-action text straight through, with sizes fixed at 0. The click URL is the first entry of
 * the model's click list. trackImpression walks every impression URL in the model, storing each
 * one as the current impression URL before calling the base trackImpression. During each base call
 * getImpressionTrackingUrl therefore returns that URL.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.avocarrot.androidsdk.CustomModel;

import java.util.Iterator;
import java.util.List;

public class AvocarrotNativeAd extends NativeAd {

    public AvocarrotNativeAd(Context context, CustomModel ad) {
        super(context);
        mNativeAd = ad;
    }

    private CustomModel mNativeAd;
    /**
     * Null until trackImpression runs; afterwards it holds the last impression URL from the loop.
     */
    private String impressionTrackingUrl;

    @Override
    public String getTitle() {
        return this.mNativeAd.getTitle();
    }

    @Override
    public String getDescriptionText() {
        return this.mNativeAd.getDescription();
    }

    @Override
    public String getIconUrl() {
        return this.mNativeAd.getIconUrl();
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
        return this.mNativeAd.getImageUrl();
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
        return this.mNativeAd.getCTAText();
    }

    @Override
    public String getClickUrl() {
        List clickList = this.mNativeAd.getClickUrls();
        // An empty click list gives null; otherwise the first URL is returned.
        return clickList.size() == 0 ? null : (String)clickList.get(0);
    }

    @Override
    public String getImpressionTrackingUrl() {
        return this.impressionTrackingUrl;
    }

    @Override
    public float getStarRaiting() {
        // The model's rating object is narrowed to a float.
        return this.mNativeAd.getRating().floatValue();
    }


    @Override
    public void trackImpression() {

        Iterator iterator = mNativeAd.getImpressionUrls().iterator();
        while (iterator.hasNext()) {
            // The field is set before each base call, so getImpressionTrackingUrl reports the URL
            // for that pass; with three URLs the base method runs three times.
            this.impressionTrackingUrl = (String)iterator.next();
            super.trackImpression();
        }

    }

}
