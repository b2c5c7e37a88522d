// Stand-in for the StartApp SDK's video listener (no registry serves the SDK).
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
