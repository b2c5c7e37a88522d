// Stand-in for the StartApp SDK's native ad request (no registry serves the SDK): loads on the main looper.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {
    /** Set by tests to make every StartApp native load fail. */
    public static boolean noFill;
    private final Context context;
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
        this.context = context;
    }

    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            nativeAds.clear();
            if (noFill) {
                errorMessage = "No fill";
                listener.onFailedToReceiveAd(this);
            } else {
                nativeAds.add(new NativeAdDetails("StartApp ad for " + context.getPackageName()));
                listener.onReceiveAd(this);
            }
        });
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
