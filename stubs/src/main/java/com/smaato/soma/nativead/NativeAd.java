// Stand-in for the Smaato SDK's native ad loader (no registry serves the SDK): loads on the main looper.
package com.smaato.soma.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.internal.nativead.BannerNativeAd;
import com.smaato.soma.internal.requests.settings.UserSettings;

public class NativeAd {
    /** Set by tests to make every Smaato native load fail. */
    public static boolean noFill;
    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();

    public interface NativeAdListener {
        void onAdResponse(BannerNativeAd ad);

        void onError(ErrorCode errorCode, String errorMessage);
    }

    public NativeAd(Context context) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void asyncLoadPlainNativeAd(boolean title, boolean text, boolean icon, boolean image, NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill)
                listener.onError(ErrorCode.NO_AD_AVAILABLE, "no ad available");
            else
                listener.onAdResponse(new BannerNativeAd("Smaato ad", "market://search?q=smaato"));
        });
    }
}
