/*
 * A FrameLayout that keeps references to the caller's title, description, icon, image,
 * call-to-action and rating views and shows one NativeAd at a time. The child views must be
 * registered through the setters before setNativeAd, because attaching an ad reads them.
 * setNativeAd detaches any previous ad, records an impression, then attaches the new one.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View titleView;
    private View descriptionTextView;
    private View iconView;
    private View imageView;
    private View ctaTextView;
    private View starRatingView;

    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
        init(null, 0);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Every constructor calls this, but it reads nothing from attrs or defStyle.
     */
    private void init(AttributeSet attrs, int defStyle) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        // The old ad is detached before the field is replaced, so it can undo the changes it made
        // to this view.
        if (this.nativeAd != null) {
            this.nativeAd.detachFromView();
            this.nativeAd = null;
        }
        // The argument must be non-null, since it is dereferenced on the next line.
        this.nativeAd = nativeAd;

        // The impression is recorded before attachToView, on every call, whether or not attaching
        // succeeds.
        this.nativeAd.trackImpression();
        this.nativeAd.attachToView(this);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public View getTitleView() {
        return titleView;
    }

    public void setDescriptionTextView(View descriptionTextView) {
        this.descriptionTextView = descriptionTextView;
    }

    public View getDescriptionTextView() {
        return descriptionTextView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getIconView() {
        return iconView;
    }

    public void setImageView(View imageView) {
        this.imageView = imageView;
    }

    public View getImageView() {
        return imageView;
    }

    public void setCtaTextView(View ctaTextView) {
        this.ctaTextView = ctaTextView;

        // Passing null clears the reference but leaves any listener already set on the previously
        // registered view.
        if (this.ctaTextView != null) {
            this.ctaTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The nativeAd field is read at click time, so the listener follows whichever
                    // ad is set later. A click before any ad is set does nothing.
                    if (nativeAd != null) {
                        nativeAd.displayAndHandleClick(NativeAdView.this.ctaTextView.getContext());
                    }
                }
            });
        }
    }

    public View getCtaTextView() {
        return ctaTextView;
    }

    public void setStarRaitingView(View starRatingView) {
        this.starRatingView = starRatingView;
    }

    public View getStarRaitingView() {
        return starRatingView;
    }
}
