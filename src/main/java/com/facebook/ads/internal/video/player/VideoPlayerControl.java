/*
 * The contract for a video player. It covers the source (a URI or a path), the playback commands,
 * seeking, volume, an anchor view for touch handling and controls that must be switched on, plus
 * queries for position, current and target state and preparation time.
 */
package com.facebook.ads.internal.video.player;

import android.net.Uri;
import android.view.View;

public interface VideoPlayerControl {

	public void finishPlayback();

	public int getCurrentPosition();

	public PlaybackState getCurrentState();

	public long getPreparationTime();

	public PlaybackState getTargetState();

	public void release();

	public void pause();

	public void seekTo(int i);

	public void setAnchorView(View anchorView);

	public void setStateListener(StateListener stateListener);

	public void setVideoPath(String videoPath);

	public void setVideoUri(Uri uri);

	public void setVolume(float volume);

	public void enableControls();

	public void start();

}
