// Stand-in for ExoPlayer 1.x's sample source type.
package com.google.android.exoplayer;

public interface SampleSource {
}
