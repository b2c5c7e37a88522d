// Stand-in for ExoPlayer 1.x's sample source over a container file.
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

public final class ExtractorSampleSource implements SampleSource {
    /**
     * All arguments are ignored, unlike ExoPlayer's source, which reads samples from the URI.
     */
    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize,
            Handler eventHandler, EventListener eventListener, int eventSourceId, Extractor... extractors) {
    }

    public interface EventListener {
    }
}
