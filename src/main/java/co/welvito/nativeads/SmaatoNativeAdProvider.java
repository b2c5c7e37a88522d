/*
 * Adapter that requests a Smaato native ad and reports the result through the OnAdLoadListener
 * given at construction. The selector first calls isProviderInstalled by reflection, then the
 * constructor, which validates the publisher and space ids taken from the DTO's app id and app
 * key. loadAd configures the request with targeting values from WelviToContext. The Smaato callbacks
 * then wrap or translate the response and drop the request object.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;

import com.smaato.soma.ErrorCode;
import com.smaato.soma.internal.nativead.BannerNativeAd;
import com.smaato.soma.internal.requests.settings.UserSettings;

public final class SmaatoNativeAdProvider extends NativeAdProvider implements com.smaato.soma.nativead.NativeAd.NativeAdListener {

    private com.smaato.soma.nativead.NativeAd nativeAd;

    private String publisherId;
    private String spaceId;

    /**
     * The selector calls this reflectively; it probes for the Smaato SDK class by name.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.smaato.soma.nativead.NativeAd");
            return true;
        } catch (ClassNotFoundException cnfe) {
            return false;
        }
    }

    protected SmaatoNativeAdProvider(Context context, Integer id, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener adLoadListener) {
        super(context, id, provider, nativeAdsManager, adLoadListener);

        this.publisherId = provider.getAppId();
        this.spaceId = provider.getAppKey();

        // Missing ids are reported as a failure right away, but the object is still built and
        // returned to the selector.
        if (publisherId == null || publisherId.length() == 0 || spaceId == null || spaceId.length() == 0) {
            adLoadListener.onLoadAdFailed("Smaato native load fail. PUBLISHER_ID or SPACE_ID is empty", provider);
        }
    }

    @Override
    public final void loadAd() {
        // If either id is missing or empty, no request is made and no callback follows (the
        // constructor has reported the failure).
        if (publisherId != null && publisherId.length() > 0 && spaceId != null && spaceId.length() > 0) {
            nativeAd = new com.smaato.soma.nativead.NativeAd(this.context);
            // Both ids must be numeric, or Long.parseLong throws NumberFormatException out of
            // loadAd.
            nativeAd.getAdSettings().setPublisherId(Long.parseLong(this.publisherId));
            nativeAd.getAdSettings().setAdspaceId(Long.parseLong(this.spaceId));

            WelviToContext aCelContext = nativeAdsManager.getWelviToContext();
            String age = aCelContext.getTargetingParam("age");
            String interests = aCelContext.getTargetingParam("interests");
            String gender = aCelContext.getTargetingParam("gender");
            String latitude = aCelContext.getTargetingParam("latitude");
            String longitude = aCelContext.getTargetingParam("longitude");

            // Targeting values are stored as strings and each is applied only when present. A
            // malformed number throws out of loadAd.
            if (age != null)
                nativeAd.getUserSettings().setAge(Integer.parseInt(age));

            if (latitude != null)
                nativeAd.getUserSettings().setLatitude(Double.parseDouble(latitude));

            if (longitude != null)
                nativeAd.getUserSettings().setLongitude(Double.parseDouble(longitude));

            // Only the exact lower-case values "male" and "female" set a gender; any other value
            // leaves it unset.
            if (gender != null && gender.equals("male"))
                nativeAd.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            else if (gender != null && gender.equals("female"))
                nativeAd.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);

            if (interests != null) {
                // The interests value is sent as the search query.
                nativeAd.getUserSettings().setSearchQuery(interests);
            }

            nativeAd.asyncLoadPlainNativeAd(
                    true,
                    true,
                    true,
                    true,
                    this
            );
        }
    }

    @Override
    public final void onAdResponse(BannerNativeAd bannerNativeAd) {
        SmaatoNativeAd smaatoNativeAd = new SmaatoNativeAd(context, bannerNativeAd);

        onAdLoadListener.onLoadAdSuccess(smaatoNativeAd, provider);
        // The request object is released once the result has been delivered.
        nativeAd = null;
    }

    @Override
    public final void onError(ErrorCode errorCode, String errorMessage) {
        String error = "Smaato: " + errorMessage;

        // NO_AD_AVAILABLE becomes the plain "No Fill" message. Other codes keep Smaato's text
        // behind a prefix.
        if (errorCode == ErrorCode.NO_AD_AVAILABLE)
            error = "No Fill";

        onAdLoadListener.onLoadAdFailed(error, provider);
        nativeAd = null;
    }

    @Override
    public final boolean isRTB() {
        return true;
    }
}
