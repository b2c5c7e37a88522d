/*
 * Process-wide entry point that keeps the SDK key and one InHouseInitializer in a lazily created
 * singleton. initializeSDK records the key and starts loading, while refreshSettings reuses the
 * stored key and so needs initializeSDK to have run first.
 */
package co.welvito.inhouse;

import android.app.Activity;

public class WelviToInHouse {
    private static WelviToInHouse mInHouseInstance;

    private InHouseInitializer mInHouseInitializer;

    private String mSdkKey = "";

    private WelviToInHouse() {
        mInHouseInitializer = new InHouseInitializer( this );
    }

    /**
     * Creates the instance on first use, checking again inside the lock so concurrent first
     * callers do not each build one.
     */
    private static WelviToInHouse getInstance() {
        if (mInHouseInstance == null) {
            synchronized (WelviToInHouse.class) {
                if (mInHouseInstance == null) {
                    mInHouseInstance = new WelviToInHouse();
                }
            }
        }
        return mInHouseInstance;
    }

    public static void initializeSDK(final Activity activity, String welvitoSdkKey, final int ads_type) {
        getInstance().setSdkKey(welvitoSdkKey);
        getInstance().mInHouseInitializer.initializeSDK(activity, welvitoSdkKey, ads_type);
    }

    public static void refreshSettings(final Activity activity, final int ads_type) {
        // The key starts empty, so calling this before initializeSDK throws
        // IllegalArgumentException; InterstitialAd reaches here when its stored list is empty.
        if(getInstance().getSdkKey().length() == 0) {
            throw new IllegalArgumentException("WelviToSdkKey can't be null");
        }
        getInstance().mInHouseInitializer.initializeSDK(activity, getInstance().getSdkKey(), ads_type);
    }

    public String getSdkKey() {
        return mSdkKey;
    }

    public void setSdkKey(String mSdkKey) {
        this.mSdkKey = mSdkKey;
    }
}
