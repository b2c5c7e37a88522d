/*
 * A single-method callback that receives each new playback state.
 */
package com.facebook.ads.internal.video.player;

public interface StateListener {
	public void onStateChanged(PlaybackState state);
}
