// Stand-in for ExoPlayer 1.x's chunk source type.
package com.google.android.exoplayer.chunk;

public interface ChunkSource {
}
