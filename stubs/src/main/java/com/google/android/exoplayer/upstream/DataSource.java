// Stand-in for ExoPlayer 1.x's DataSource type.
package com.google.android.exoplayer.upstream;

public interface DataSource {
}
