// Stand-in for ExoPlayer 1.x's decoder selector.
package com.google.android.exoplayer;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
