/*
 * Callback that is told when playback finishes and is given progress updates as an integer
 * position.
 */
package com.facebook.ads.internal.video.player;

public interface PlaybackCallback {

	public void onFinished();

	public void onProgress(int position);
}
