// Stand-in for the AppLovin SDK's display listener (no registry serves the SDK).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
