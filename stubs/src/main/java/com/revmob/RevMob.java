// Stand-in for the RevMob SDK's session (no registry serves the SDK): the session starts on the main looper.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.interstitial.RevMobFullscreen;

public class RevMob {
    /** Set by tests to make every RevMob ad go unreceived. */
    public static boolean noFill;
    private static RevMob session;

    public static RevMob session() {
        return session;
    }

    public static RevMob startWithListener(Activity activity, RevMobAdsListener listener, String appId) {
        session = new RevMob();
        new Handler(Looper.getMainLooper()).post(listener::onRevMobSessionStarted);
        return session;
    }

    public RevMobFullscreen createVideo(Activity activity, RevMobAdsListener listener) {
        return new RevMobFullscreen(activity, listener, RevMobFullscreen.VIDEO);
    }

    public RevMobFullscreen createRewardedVideo(Activity activity, RevMobAdsListener listener) {
        return new RevMobFullscreen(activity, listener, RevMobFullscreen.REWARDED);
    }

    public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
        return new RevMobFullscreen(activity, listener, RevMobFullscreen.FULLSCREEN);
    }

    public com.revmob.ads.banner.RevMobBanner createBanner(Activity activity, RevMobAdsListener listener) {
        return new com.revmob.ads.banner.RevMobBanner(activity, listener);
    }
}
