/*
 * The states a video player moves through, from idle through preparing, playing, pausing,
 * buffering and completion to error.
 */
package com.facebook.ads.internal.video.player;

public enum PlaybackState {
	IDLE,
	PREPARING,
	PREPARED,
	STARTED,
	PAUSED,
	BUFFERING,
	PLAYBACK_COMPLETED,
	ERROR;
}
