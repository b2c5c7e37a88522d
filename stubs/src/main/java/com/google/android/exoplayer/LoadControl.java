// Stand-in for ExoPlayer 1.x's load control type.
package com.google.android.exoplayer;

public interface LoadControl {
}
