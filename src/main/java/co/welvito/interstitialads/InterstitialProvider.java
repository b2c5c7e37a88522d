/*
 * Contract for an interstitial ad network adapter: its config, ad type and load state, starting
 * its SDK on an activity, showing or dismissing ads, and lifecycle updates.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

public interface InterstitialProvider {
    AdProviderDTO getProvider();

    void initializeProviderSDK(Activity activity);

    String getAdType();

    int getInitializationState();

    boolean isAvailable();

    boolean isRTB();

    void showAd();

    void updateProviderSDK(ProviderUpdateAction action, Activity activity);

    void dismiss();
}
