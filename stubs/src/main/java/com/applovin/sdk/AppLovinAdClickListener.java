// Stand-in for the AppLovin SDK's click listener (no registry serves the SDK).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
