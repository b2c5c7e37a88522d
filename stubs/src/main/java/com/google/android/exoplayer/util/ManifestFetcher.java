// Stand-in for ExoPlayer 1.x's manifest fetcher: only its callback type is used.
package com.google.android.exoplayer.util;

public final class ManifestFetcher {
    public interface ManifestCallback<T> {
    }
}
