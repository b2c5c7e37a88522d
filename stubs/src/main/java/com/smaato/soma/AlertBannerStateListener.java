// Stand-in for the Smaato SDK's banner state callback (no registry serves the SDK).
package com.smaato.soma;

public interface AlertBannerStateListener {
    void onWillCancelAlert();

    void onWillShowBanner();

    void onWillLeaveActivity();
}
