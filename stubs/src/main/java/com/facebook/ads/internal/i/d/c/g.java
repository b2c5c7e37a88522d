// Stand-in for the ad network SDK's player states (the readable ones are PlaybackState, with the same names).
package com.facebook.ads.internal.i.d.c;

public enum g {
    IDLE,
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    BUFFERING,
    PLAYBACK_COMPLETED,
    ERROR
}
