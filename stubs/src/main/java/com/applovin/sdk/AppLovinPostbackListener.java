// Stand-in for the AppLovin SDK's postback callback (no registry serves the SDK).
package com.applovin.sdk;

public interface AppLovinPostbackListener {
    void onPostbackSuccess(String url);

    void onPostbackFailure(String url, int errorCode);
}
