// Stand-in for ExoPlayer 1.x's container extractor type.
package com.google.android.exoplayer.extractor;

public interface Extractor {
}
