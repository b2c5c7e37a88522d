/*
 * Shows an InterstitialAd fullscreen. start parks the ad and listener in static fields and
 * launches the activity without animation; onCreate moves them into instance fields and clears the
 * statics, so each start hands its ad to one activity instance. The ad type picks an image view
 * for "image" and a video view for anything else, and the view's orientation value can lock the
 * screen. Button taps are routed by the clicked view's tag, and the back button restores the
 * orientation recorded at creation before finishing.
 */
package co.welvito.inhouse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import co.welvito.inhouse.listeners.AdEventListener;
import co.welvito.inhouse.view.InHouseImageView;
import co.welvito.inhouse.view.InHouseVideoView;
import co.welvito.inhouse.view.InHouseView;

public class InHouseActivity extends Activity implements View.OnClickListener {

    /**
     * Hand-off slots filled by start and emptied in onCreate, letting the ad object reach the new
     * activity without going through the Intent.
     */
    private static InterstitialAd interstitialAd = null;
    private static AdEventListener adEventListener = null;
    private InterstitialAd mInterstitialAd;
    private AdEventListener mAdEventListener;
    private InHouseView view;
    private Configuration mDefaultConfig;

    static void start(Activity activity, InterstitialAd interstitialAd, AdEventListener adEventListener) {

        InHouseActivity.interstitialAd = interstitialAd;
        InHouseActivity.adEventListener = adEventListener;

        Intent intent = new Intent(activity, InHouseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copying then nulling the statics means a second onCreate with no new start finds null
        // and finishes at once instead of reusing the old ad.
        mInterstitialAd = interstitialAd;
        mAdEventListener = adEventListener;
        InHouseActivity.interstitialAd = null;
        InHouseActivity.adEventListener = null;

        if (null == mInterstitialAd) {
            finish();
            return;
        }

        // Only the exact string "image" selects the image view; "interstitial", "video", "reward"
        // or any other type falls through to the video view, which also receives the
        // InterstitialAd itself.
        switch (mInterstitialAd.getAdType()) {
            case "image":
                view = new InHouseImageView(this, mInterstitialAd.getAd(),mAdEventListener );
                break;
            default:
                view = new InHouseVideoView(this, mInterstitialAd.getAd(), mInterstitialAd, mAdEventListener);
                break;
        }


        if (view != null) {
            setContentView(view);
            view.setClickListener(this);
            // Snapshot of the configuration before any orientation request applies; onBackPressed
            // reads its orientation to undo the lock.
            mDefaultConfig = new Configuration(getResources().getConfiguration());
            String orientation_ad = view.getOrientationAd();
            // An "all" value leaves rotation free, "landscape" or "portrait" fixes it, and any
            // other string is ignored.
            if (!orientation_ad.equals("all")) {
                if (orientation_ad.equals("landscape")) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation_ad.equals("portrait")) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            // Tells the view which image key matches the current screen and prepares it;
            // onConfigurationChanged repeats this on each rotation.
            setConfigOrientation(getStringOrientation(getResources().getConfiguration()));
        } else failedToShow();
    }

    private void failedToShow() {
        if (mAdEventListener != null) mAdEventListener.onAdShowFailed();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setConfigOrientation(getStringOrientation(newConfig));
    }

    /**
     * Maps the configuration to the ad's image key: portrait gives "image_p", while landscape and
     * any undefined orientation give "image_l".
     */
    private String getStringOrientation(Configuration config) {
        String orientation;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation =  "image_l";
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation =  "image_p";
        } else {
            orientation =  "image_l";
        }
        return orientation;
    }

    private void setConfigOrientation(String orientation) {
        view.setOrientationShow(orientation);
        view.prepareForShow();
    }

    @Override
    public void onBackPressed() {
        if (view != null) {
            view.closeView();
        }
        // Requests the orientation from the activity's start, e.g. a portrait device locked to
        // landscape for the ad asks for portrait again; any other starting orientation becomes
        // unspecified.
        this.setRequestedOrientation(mDefaultConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : mDefaultConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        finish();
    }

    @Override
    public void onClick(View v) {

        // Buttons identify themselves by tag, so each view passed here needs a non-null tag. Close
        // and download both finish the activity, download calling the view's clickAd first; skip
        // and mute act only on a video view and keep the activity open, and unknown tags do
        // nothing.
        switch (v.getTag().toString()) {
            case "BUTTON_NAME_CLOSE":
                view.closeView();
                finish();
                break;
            case "BUTTON_NAME_DOWNLOAD":
                view.clickAd();
                finish();
                break;
            case "BUTTON_NAME_SKIP":
                if (view instanceof InHouseVideoView) ((InHouseVideoView)view).skipVideo();
                break;
            case "BUTTON_NAME_MUTE":
                if (view instanceof InHouseVideoView) ((InHouseVideoView)view).toggleMute();
                break;
        }
    }
}
