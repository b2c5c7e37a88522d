// Stand-in for ExoPlayer 1.x's DASH track selector type.
package com.google.android.exoplayer.dash;

public interface DashTrackSelector {
}
