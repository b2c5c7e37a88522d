// Stand-in for ExoPlayer 1.x's format evaluator and its adaptive one.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

public interface FormatEvaluator {
    final class AdaptiveEvaluator implements FormatEvaluator {
        public AdaptiveEvaluator(BandwidthMeter bandwidthMeter) {
        }
    }
}
