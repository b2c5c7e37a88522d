// Stand-in for ExoPlayer 1.x's Allocator type.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
