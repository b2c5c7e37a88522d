// Stand-in for the Flurry SDK's agent listener (no registry serves the SDK).
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
