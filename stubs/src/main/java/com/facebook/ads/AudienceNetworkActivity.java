// Stand-in for the ad network SDK's full-screen ad activity: it shows the interstitial that the ad
// controller (internal.b_2) starts it for; finishing it (its close button, Back) closes the ad.
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.internal.b_2;

public class AudienceNetworkActivity extends Activity {
    private b_2 controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.controller = b_2.shownInterstitial;
        this.controller.showIn(this);
    }

    @Override
    public void finish() {
        this.controller.onActivityFinished();
        super.finish();
    }
}
