// Stand-in for ExoPlayer 1.x's chunked sample source.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;

public final class ChunkSampleSource implements SampleSource {
    public ChunkSampleSource(ChunkSource source, LoadControl loadControl, int bufferSizeContribution) {
    }
}
