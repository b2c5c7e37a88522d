/*
 * Loads Avocarrot native ads through one AvocarrotCustom built in the constructor from the DTO's
 * app id (placement) and app key (custom tag). Each loadAd first writes age, gender and birth year
 * from the WelviToContext into the static AvocarrotUser, then installs a fresh listener and starts
 * the load. On success the listener wraps the first returned model and passes it on; on error it
 * passes the error's text to the load listener. isProviderInstalled lets callers check whether the
 * Avocarrot SDK is present.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.Utilities;

import com.avocarrot.androidsdk.AdError;
import com.avocarrot.androidsdk.AvocarrotCustom;
import com.avocarrot.androidsdk.AvocarrotCustomListener;
import com.avocarrot.androidsdk.AvocarrotUser;
import com.avocarrot.androidsdk.CustomModel;

import java.util.List;

public class AvocarrotNativeAdProvider extends NativeAdProvider {

    /**
     * Returns false when the Avocarrot CustomModel class cannot be loaded.
     */
    static boolean isProviderInstalled() {
        boolean installed = true;
        try {
            Class.forName("com.avocarrot.androidsdk.CustomModel");

        } catch (ClassNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    public AvocarrotNativeAdProvider(Context context, Integer id, AdProviderDTO dto, NativeAdsManager nativeAdsManager, OnAdLoadListener listener) {
        super(context, id, dto, nativeAdsManager, listener);

        String placementId = dto.getAppId();
        String customTag = dto.getAppKey();

        mAvocarrotCustom = new AvocarrotCustom(context, placementId, customTag);
    }


    /**
     * Created once per provider and reused by every loadAd call.
     */
    private final AvocarrotCustom mAvocarrotCustom;

    @Override
    public void loadAd() {

        // Add Targeting data
        this.setTargetingParams();

        // A new listener is set on each call, replacing the one from the previous request.
        mAvocarrotCustom.setListener(new AvocarrotCustomListener() {
            @Override public void onAdLoaded(List<CustomModel> mAds) {
                super.onAdLoaded(mAds);
                // A null or empty result reports neither success nor failure to the load listener.
                if(mAds != null && mAds.size() > 0) {
                    // The outer class is named because context would otherwise be looked up on the
                    // anonymous listener.
                    AvocarrotNativeAd nativeAd = new AvocarrotNativeAd(AvocarrotNativeAdProvider.this.context, mAds.get(0));
                    onAdLoadListener.onLoadAdSuccess(nativeAd, provider);
                }
            }

            @Override public void onAdError(AdError adError) {
                super.onAdError(adError);
                onAdLoadListener.onLoadAdFailed(adError.toString(), provider);
            }

            @Override public void onAdClicked() {
                super.onAdClicked();
            }

            @Override public void onAdImpression() {
                super.onAdImpression();
            }
        });
        mAvocarrotCustom.loadAd();
    }

    private void setTargetingParams() {
        WelviToContext welviToContext = nativeAdsManager.getWelviToContext();
        String age = welviToContext.getTargetingParam("age");
        String gender = welviToContext.getTargetingParam("gender");
        String birthday = welviToContext.getTargetingParam("birthday");

        // Age is set only when the string parses as an integer.
        if (age != null && Utilities.tryParseInt(age)) {
            AvocarrotUser.setAge(Integer.parseInt(age));
        }

        if (gender != null && gender.length() != 0) {
            // Any non-empty gender other than "male" or "female" becomes OTHER, for example
            // "unknown".
            switch (gender) {
                case "male":
                    AvocarrotUser.setGender(AvocarrotUser.Gender.MALE);
                    break;
                case "female":
                    AvocarrotUser.setGender(AvocarrotUser.Gender.FEMALE);
                    break;
                default:
                    AvocarrotUser.setGender(AvocarrotUser.Gender.OTHER);
                    break;
            }
        }

        if (birthday != null && birthday.length() != 0) {
            // Same dot format as elsewhere: "15.04.1990" sets year of birth 1990; other shapes are
            // ignored.
            String[] comp = birthday.split("\\.");
            if (comp.length == 3 && Utilities.tryParseInt(comp[2])) {
                AvocarrotUser.setYearOfBirth(Integer.parseInt(comp[2]));
            }
        }

    }

}
