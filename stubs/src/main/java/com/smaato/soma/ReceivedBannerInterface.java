// Stand-in for the Smaato SDK's received banner (no registry serves the SDK).
package com.smaato.soma;

public interface ReceivedBannerInterface {
    BannerStatus getStatus();

    String getErrorMessage();
}
