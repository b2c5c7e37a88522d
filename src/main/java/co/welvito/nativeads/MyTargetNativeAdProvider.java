/*
 * Loads myTarget native ads for the slot id in the provider's app id, passing age and gender
 * targeting from the manager's WelviToContext. nativeAd marks a request in flight; loadAd starts
 * one only while it is null, and onLoad and onNoAd clear it.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;

import com.my.target.ads.CustomParams;
import com.my.target.core.facades.b;

public final class MyTargetNativeAdProvider extends NativeAdProvider implements com.my.target.nativeads.NativeAd.NativeAdListener {

    private String slotId;
    private com.my.target.nativeads.NativeAd nativeAd;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.my.target.nativeads.NativeAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected MyTargetNativeAdProvider(Context ctx, Integer providerId, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(ctx, providerId, provider, nativeAdsManager, onAdLoadListener);

        // An empty slot id is reported at once and makes loadAd do nothing later.
        slotId = provider.getAppId();
        if (slotId == null || slotId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("MyTarget native load fail. SLOT_ID is empty", provider);
        }
    }

    @Override
    public final void loadAd() {
        if (nativeAd == null) {
            if (slotId != null && slotId.length() > 0) {
                CustomParams params = new CustomParams();

                WelviToContext adceContext = nativeAdsManager.getWelviToContext();
                String age = adceContext.getTargetingParam("age");
                String gender = adceContext.getTargetingParam("gender");

                if (age != null) {
                    // Age must be a decimal integer string, e.g. "30" sets 30.
                    params.setAge(Integer.parseInt(age));
                }
                // Gender is sent as a number: "male" becomes 1, "female" becomes 2, and anything
                // else leaves it unset.
                if (gender != null && gender.equals("male")) {
                    params.setGender(1);
                } else if (gender != null && gender.equals("female")) {
                    params.setGender(2);
                }
                // The slot id is parsed as an int, e.g. "12345" gives 12345.
                nativeAd = new com.my.target.nativeads.NativeAd(Integer.parseInt(slotId), context, params);
                nativeAd.setListener(this);
                nativeAd.load();
            }
        }
    }

    @Override
    public final void onLoad(com.my.target.nativeads.NativeAd nativeAd) {
        MyTargetNativeAd myTargetAd = new MyTargetNativeAd(context, nativeAd);
        onAdLoadListener.onLoadAdSuccess(myTargetAd, provider);
        // This provider is removed as the finished request's listener before the field is cleared.
        this.nativeAd.setListener(null);
        this.nativeAd = null;
    }

    @Override
    public final void onNoAd(String reason, com.my.target.nativeads.NativeAd nativeAd) {
        String errorMessage = "MyTarget: " + reason;
        onAdLoadListener.onLoadAdFailed(errorMessage, provider);
        this.nativeAd = null;
    }

    /**
     * Both click callbacks are empty.
     */
    public final void onClick(com.my.target.nativeads.NativeAd nativeAd) {

    }

    public final void onClick(b sectionPromoBanner) {

    }
}
