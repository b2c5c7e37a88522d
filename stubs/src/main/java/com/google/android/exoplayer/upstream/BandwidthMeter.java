// Stand-in for ExoPlayer 1.x's bandwidth meter type and its listener.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter extends TransferListener {
    interface EventListener {
    }
}
