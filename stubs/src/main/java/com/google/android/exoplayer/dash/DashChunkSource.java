// Stand-in for ExoPlayer 1.x's DASH chunk source.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.upstream.DataSource;

public final class DashChunkSource implements ChunkSource {
    /**
     * All arguments are ignored, unlike ExoPlayer's source, which loads chunks.
     */
    public DashChunkSource(MediaPresentationDescription manifest, DashTrackSelector trackSelector, DataSource dataSource, FormatEvaluator evaluator) {
    }
}
