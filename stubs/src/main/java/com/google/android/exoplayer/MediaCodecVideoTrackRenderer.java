// Stand-in for ExoPlayer 1.x's video renderer: keeps the surface it is sent (message 1).
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {
    public static final int MSG_SET_SURFACE = 1;
    private Surface surface;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector selector, int scalingMode,
            long allowedJoiningTimeMs, Handler handler, EventListener listener, int maxDroppedFrames) {
    }

    /**
     * Only keeps the surface here, unlike the real renderer, which draws decoded frames onto it.
     */
    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_SURFACE) {
            surface = (Surface) message;
        }
    }

    public interface EventListener {
    }
}
