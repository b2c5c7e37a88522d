// Stand-in for the Woobi SDK's popup ad (no registry serves the SDK): caches on the main looper, shows a dialog.
package com.woobi;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.woobi.model.WoobiAdType;
import com.woobi.model.WoobiCacheListener;

/**
 * get() caches on the main looper with no fetch, and it fails through Woobi's shared listener only
 * when Woobi.noFill is set; ad type, age, gender and app id are ignored.
 */
public class WoobiPopupAd {
    private final Activity activity;
    private WoobiCacheListener cacheListener;
    private boolean ready;

    WoobiPopupAd(Activity activity) {
        this.activity = activity;
    }

    public void setWoobiAdType(WoobiAdType type) {
    }

    public void setWoobiCacheListener(WoobiCacheListener listener) {
        cacheListener = listener;
    }

    public void setUserAge(int age) {
    }

    public void setUserGender(String gender) {
    }

    public void setAppId(String appId) {
    }

    public void get() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Woobi.noFill) {
                Woobi.listener.onError(new WoobiError("No ads"));
            } else {
                ready = true;
                cacheListener.onReady();
            }
        });
    }

    public void show() {
        if (!ready)
            return;
        ready = false;
        WoobiEventListener listener = Woobi.listener;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("Woobi ad");
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onClosePopup());
        dialog.show();
        listener.onShowPopup();
    }
}
