// Stand-in for the AppLovin SDK's interstitial dialog (no registry serves the SDK): preloads on the main looper, shows a dialog.
package com.applovin.adview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdType;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
    private final Activity activity;
    private final AppLovinAd ad = new AppLovinAd(AppLovinAdType.REGULAR);
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private Dialog dialog;

    AppLovinInterstitialAdDialog(Activity activity) {
        this.activity = activity;
        preload();
    }

    private void preload() {
        // Readiness comes from the AppLovinSdk.noFill flag on the next main-looper turn, not from
        // a network request as in the AppLovin SDK; with no load listener set by then, only the
        // shared flag changes.
        new Handler(Looper.getMainLooper()).post(() -> {
            AppLovinInterstitialAd.adReady = !AppLovinSdk.noFill;
            if (loadListener == null)
                return;
            if (AppLovinSdk.noFill)
                loadListener.failedToReceiveAd(204);
            else
                loadListener.adReceived(ad);
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (!AppLovinInterstitialAd.adReady)
            return;
        AppLovinInterstitialAd.adReady = false;
        dialog = new Dialog(activity);
        TextView view = new TextView(activity);
        view.setText("AppLovin ad");
        view.setOnClickListener(v -> clickListener.adClicked(ad));
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            displayListener.adHidden(ad);
            preload();
        });
        dialog.show();
        displayListener.adDisplayed(ad);
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
