/*
 * Wraps a Yandex native ad as a NativeAd; it is either an app-install ad or a content ad,
 * depending on which constructor was used. Its text and image getters return empty, null or zero
 * values. Instead, the ad is shown by binding it to a Yandex ad view. attachToView moves all
 * children of the caller's NativeAdView into a new Yandex view, gives that view the registered
 * title, body, icon and image or call-to-action views, and binds the ad. detachFromView moves the
 * children back and removes the wrapper, so the caller's layout is restored before NativeAdView
 * attaches another ad.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAdView;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

public class YandexNativeAd extends NativeAd {

    /**
     * Each constructor sets one of the two ad fields and leaves the other null. Which one is set
     * decides which branch attachToView runs.
     */
    private NativeAppInstallAd mNativeAppInstallAd;
    private NativeAppInstallAdView mNativeAppInstallAdView;

    private NativeContentAd mNativeContentAd;
    private NativeContentAdView mNativeContentAdView;

    /**
     * Stored by attachToView so detachFromView knows where to move the children back.
     */
    private NativeAdView mNativeAdView;

    public YandexNativeAd(Context context, NativeContentAd nativeContentAd) {
        super(context);

        mNativeContentAd = nativeContentAd;
    }

    public YandexNativeAd(Context context, NativeAppInstallAd nativeAppInstallAd) {
        super(context);

        mNativeAppInstallAd = nativeAppInstallAd;
    }

    @Override
    public String getTitle() {
        // This returns an empty string, while the other text getters return null.
        return "";
    }

    @Override
    public String getDescriptionText() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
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
        return null;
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
        return null;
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
    void attachToView(NativeAdView nativeAdView) {
        mNativeAdView = nativeAdView;

        if (mNativeAppInstallAd != null) {
            mNativeAppInstallAdView = new NativeAppInstallAdView(context);
            // Match-parent width with wrap-content height, so the wrapper spans the host's width.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mNativeAppInstallAdView.setLayoutParams(params);
            // The registered views are cast to the widget types the Yandex view takes. A title
            // that is not a TextView, or a call-to-action that is not a Button, throws
            // ClassCastException here.
            mNativeAppInstallAdView.setTitleView((TextView) mNativeAdView.getTitleView());
            mNativeAppInstallAdView.setBodyView((TextView) mNativeAdView.getDescriptionTextView());
            mNativeAppInstallAdView.setCallToActionView((Button) mNativeAdView.getCtaTextView());
            mNativeAppInstallAdView.setIconView((ImageView) mNativeAdView.getIconView());
            // Children are copied to a list first, because moving them while indexing the live
            // child list would skip some. With children A, B, C, moving A shifts B to index 0 and
            // C to index 1, so index 1 then picks C and B stays behind.
            List<View> nativeAdViewChildView = new ArrayList<>();
            for (int i = 0; i < mNativeAdView.getChildCount(); i++) {
                nativeAdViewChildView.add(nativeAdView.getChildAt(i));
            }
            for (int i = 0; i < nativeAdViewChildView.size(); i++) {
                View childView = nativeAdViewChildView.get(i);
                nativeAdView.removeView(childView);
                // Children are moved in their original order, so the wrapper keeps the same
                // layout. The registered views now sit inside the wrapper.
                mNativeAppInstallAdView.addView(childView);
            }
            // After the loop, the wrapper is the host's only child.
            nativeAdView.addView(mNativeAppInstallAdView);

            try {
                // Binding happens after the views are in place. If it fails, the error is only
                // printed and the wrapper stays attached.
                mNativeAppInstallAd.bindAppInstallAd(mNativeAppInstallAdView);
            } catch (NativeAdException e) {
                e.printStackTrace();
            }
        }

        // The content branch registers an image view and no call-to-action view, the opposite of
        // the app-install branch.
        if (mNativeContentAd != null) {
            mNativeContentAdView = new NativeContentAdView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mNativeContentAdView.setLayoutParams(params);
            mNativeContentAdView.setTitleView((TextView) mNativeAdView.getTitleView());
            mNativeContentAdView.setBodyView((TextView) mNativeAdView.getDescriptionTextView());
            mNativeContentAdView.setIconView((ImageView) mNativeAdView.getIconView());
            mNativeContentAdView.setImageView((ImageView) mNativeAdView.getImageView());
            List<View> nativeAdViewChildView = new ArrayList<>();
            for (int i = 0; i < mNativeAdView.getChildCount(); i++) {
                nativeAdViewChildView.add(nativeAdView.getChildAt(i));
            }
            for (int i = 0; i < nativeAdViewChildView.size(); i++) {
                View childView = nativeAdViewChildView.get(i);
                nativeAdView.removeView(childView);
                mNativeContentAdView.addView(childView);
            }
            nativeAdView.addView(mNativeContentAdView);

            try {
                mNativeContentAd.bindContentAd(mNativeContentAdView);
            } catch (NativeAdException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    void detachFromView() {
        // Only a wrapper created by attachToView is undone, so calling this without an earlier
        // attach does nothing.
        if (mNativeAdView != null && mNativeAppInstallAdView != null) {
            List<View> nativeAdViewChildView = new ArrayList<>();
            for (int i = 0; i < mNativeAppInstallAdView.getChildCount(); i++) {
                nativeAdViewChildView.add(mNativeAppInstallAdView.getChildAt(i));
            }
            for (int i = 0; i < nativeAdViewChildView.size(); i++) {
                View childView = nativeAdViewChildView.get(i);
                mNativeAppInstallAdView.removeView(childView);
                // Children return to the host in their original order, and then the empty wrapper
                // is removed.
                mNativeAdView.addView(childView);
            }
            mNativeAdView.removeView(mNativeAppInstallAdView);
        }

        if (mNativeAdView != null && mNativeContentAdView != null) {
            List<View> contentAdViewChildView = new ArrayList<>();
            for (int i = 0; i < mNativeContentAdView.getChildCount(); i++) {
                contentAdViewChildView.add(mNativeContentAdView.getChildAt(i));
            }
            for (int i = 0; i < contentAdViewChildView.size(); i++) {
                View childView = contentAdViewChildView.get(i);
                mNativeContentAdView.removeView(childView);
                mNativeAdView.addView(childView);
            }
            mNativeAdView.removeView(mNativeContentAdView);
        }
    }
}
