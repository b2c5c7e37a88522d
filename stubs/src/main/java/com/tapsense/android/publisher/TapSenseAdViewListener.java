// Stand-in for the TapSense SDK's banner callback (no registry serves the SDK).
package com.tapsense.android.publisher;

public interface TapSenseAdViewListener {
    void onAdViewLoaded(TapSenseAdView view);

    void onAdViewFailedToLoad(TapSenseAdView view, TSErrorCode errorCode);

    void onAdViewExpanded(TapSenseAdView view);

    void onAdViewCollapsed(TapSenseAdView view);
}
