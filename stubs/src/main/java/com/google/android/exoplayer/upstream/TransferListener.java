// Stand-in for ExoPlayer 1.x's TransferListener type.
package com.google.android.exoplayer.upstream;

public interface TransferListener {
}
