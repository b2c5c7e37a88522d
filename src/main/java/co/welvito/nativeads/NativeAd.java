package co.welvito.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import co.welvito.logger.AdsATALog;
import co.welvito.requests.AsyncHttpRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A class for creating {@code NativeAd} instances. A {@code NativeAd} holds
 * data like title, description text, star rating, etc. You can display an
 * WelviTo native ad using {@link NativeAdView}.
 */
public abstract class NativeAd {
    /** One thread runs every ad's expiry. */
    private static final ScheduledExecutorService expiryExecutor = Executors.newSingleThreadScheduledExecutor();
    protected Context context;
    protected Date timeStamp;
    private ScheduledFuture expiredFuture;
    private Date expiredDate;
    private OnAdExpiredListener onAdExpiredListener;

    /**
     * Creates the ad with the given {@code context} and records its creation time.
     */
    public NativeAd(Context context) {
        this.context = context;
        timeStamp = Calendar.getInstance().getTime();
    }

    Date getTimeStamp() {
        return timeStamp;
    }

    void trackImpression() {
        String trackingUrl = getImpressionTrackingUrl();
        if (trackingUrl != null) {
            AsyncHttpRequest.executeRequest(getImpressionTrackingUrl(), new AsyncHttpRequest.ResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String responseString) {

                }

                @Override
                public void onError(int statusCode, String adProvider, String errorMessage) {

                }
            });
        }
    }

    void attachToView(NativeAdView view) {
    }

    void detachFromView() {
    }

    void displayAndHandleClick(Context ctx) {
        openInExternalBrowser(ctx);
    }

    /**
     * Open this ad in a web browser. This method displays the ad by opening a web browser outside
     * your app.
     *
     * @param ctx {@code Context} used to launch a browser.
     */
    protected void openInExternalBrowser(Context ctx) {
        if (getClickUrl() != null) {
            Intent webViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getClickUrl()));
            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(webViewIntent);
        } else {
            AdsATALog.i("#WelviToNative: Can't display ad. Click URL is empty");
        }
    }

    /**
     * Returns the title of this ad.
     */
    public abstract String getTitle();

    /**
     * Returns the description of this ad.
     */
    public abstract String getDescriptionText();

    /**
     * Returns the path of the app icon image associated with this ad.
     */
    public abstract String getIconUrl();

    /**
     * Returns the native width of the icon image associated with this ad.
     */
    public abstract float getIconWidth();

    /**
     * Returns the native height of the icon image associated with this ad.
     */
    public abstract float getIconHeight();

    /**
     * Returns the path of the image associated with this ad.
     */
    public abstract String getImageUrl();

    /**
     * Returns the native width of the image associated with this ad.
     */
    public abstract float getImageWidth();

    /**
     * Returns the native height of the image associated with this ad.
     */
    public abstract float getImageHeight();

    /**
     * Returns the text for a call-to-action button like "Call", "OK", "Download", etc.
     */
    public abstract String getCtaText();

    /**
     * Returns the url that will be opened in a browser when the ad is clicked.
     * See {@link NativeAd#openInExternalBrowser(Context)}.
     */
    public abstract String getClickUrl();

    /**
     * Returns the url that should be called to track impressions for this ad.
     */
    public abstract String getImpressionTrackingUrl();

    /**
     * Returns the star rating for this ad.
     */
    public abstract float getStarRaiting();

    /**
     * Allows you to register a listener for onAdExpired callback.
     *
     * @param callback onAdExpired listeners
     */
    public void setOnAdExpiredListener(OnAdExpiredListener callback) {
        onAdExpiredListener = callback;
    }

    public boolean isExpired() {
        return expiredDate != null && expiredDate.before(new Date());
    }

    protected void setExpiredDate(final Date expiredDate) {
        if (this.expiredDate == null || !this.expiredDate.equals(expiredDate)) {
            this.expiredDate = expiredDate;
            if (this.expiredFuture != null) {
                this.expiredFuture.cancel(false);
                this.expiredFuture = null;
            }
            long secondsUntilExpiry = (this.expiredDate.getTime() - new Date().getTime()) / 1000;
            long differenceInSeconds = Math.round(secondsUntilExpiry);

            final NativeAd self = this;

            expiredFuture = expiryExecutor.schedule(
                    new Runnable() {
                        public void run() {
                            if (onAdExpiredListener != null) {
                                Handler uiHandler = new Handler(context.getMainLooper());
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onAdExpiredListener.onAdExpired(self);
                                    }
                                });
                            }
                        }
                    }, differenceInSeconds, TimeUnit.SECONDS);
        }
    }

    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        res.append(super.toString()).append("\n");
        res.append("Title:                 ").append(getTitle()).append("\n");
        res.append("DescriptionText:       ").append(getDescriptionText()).append("\n");
        res.append("IconUrl:               ").append(getIconUrl()).append("\n");
        res.append("IconWidth:             ").append(getIconWidth()).append("\n");
        res.append("IconHeight:            ").append(getIconHeight()).append("\n");
        res.append("ImageUrl:              ").append(getImageUrl()).append("\n");
        res.append("ImageWidth:            ").append(getImageWidth()).append("\n");
        res.append("ImageHeight:           ").append(getImageHeight()).append("\n");
        res.append("CtaText:               ").append(getCtaText()).append("\n");
        res.append("ClickUrl:              ").append(getClickUrl()).append("\n");
        res.append("ImpressionTrackingUrl: ").append(getImpressionTrackingUrl()).append("\n");
        res.append("StarRaiting:           ").append(getStarRaiting()).append("\n");
        res.append("TimeStamp:             ").append(getTimeStamp()).append("\n");

        return res.toString();
    }

    public interface OnAdExpiredListener {
        void onAdExpired(NativeAd nativeAd);
    }
}
