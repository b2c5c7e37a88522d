// Stand-in for ExoPlayer 1.x's audio renderer: keeps the volume it is sent (message 1).
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    public static final int MSG_SET_VOLUME = 1;
    private float volume = 1f;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector selector) {
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_VOLUME) {
            volume = (Float) message;
        }
    }
}
