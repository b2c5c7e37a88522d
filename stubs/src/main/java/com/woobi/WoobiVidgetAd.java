// Stand-in for the Woobi SDK's rewarded vidget (no registry serves the SDK): shows a dialog, reports the points earned on close.
package com.woobi;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public class WoobiVidgetAd {
    private final Activity activity;
    private WoobiGetPointsListener pointsListener;

    WoobiVidgetAd(Activity activity) {
        this.activity = activity;
    }

    public void setClientId(String clientId) {
    }

    public void setGetPointsListener(WoobiGetPointsListener listener, String secretKey) {
        pointsListener = listener;
    }

    public void setUserAge(int age) {
    }

    public void setUserGender(String gender) {
    }

    public void setAppId(String appId) {
    }

    public void getAndShow() {
        WoobiEventListener listener = Woobi.listener;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("Woobi vidget");
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> {
            listener.onCloseVidget();
            pointsListener.onPointsRetrieved(1);
        });
        dialog.show();
        listener.onShowVidget();
    }
}
