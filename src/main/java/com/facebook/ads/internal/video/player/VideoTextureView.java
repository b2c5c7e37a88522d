/*
 * Plays a video from a URI onto a TextureView through an Android MediaPlayer, and keeps a current
 * PlaybackState and a target PlaybackState. setVideoUri builds a player and prepares it
 * asynchronously. onPrepared then applies the stored volume and any pending seek, and it starts
 * playback if start() was called earlier. Surface callbacks attach the player's output or pause
 * it. release() saves the playback position in seekPosition, which a later seek or start applies.
 * A MediaController is built in onPrepared only when enableControls ran first, and touches toggle
 * it. onMeasure sizes the view to the video's aspect ratio.
 */
package com.facebook.ads.internal.video.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.MediaController;

@TargetApi(14)
public class VideoTextureView extends TextureView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener, MediaController.MediaPlayerControl, VideoPlayerControl {

	private static final String TAG = VideoTextureView.class.getSimpleName();

	private MediaPlayer mediaPlayer;
	/**
	 * The state reported to the listener; it changes only through setState.
	 */
	private PlaybackState currentState;
	/**
	 * What the caller asked for: STARTED after start(), IDLE after release(). onPrepared reads it
	 * to decide whether to start.
	 */
	private PlaybackState targetState;
	private StateListener stateListener;
	private Uri videoUri;
	private Surface surface;
	private MediaController mediaController;
	/**
	 * A position in milliseconds held while no player can seek. onPrepared or start() applies it
	 * and then resets it to 0.
	 */
	private int seekPosition;
	/**
	 * Stays 0 until the player reports a size. While it is 0, onMeasure keeps the default size.
	 */
	private int videoWidth;
	private int videoHeight;
	private float volume;
	private View anchorView;
	/**
	 * Set just before prepareAsync. onPrepared subtracts it to get preparationTimeMs.
	 */
	private long prepareStartTime;
	private long preparationTimeMs;
	/**
	 * Has an effect only if set before onPrepared, because that is where the MediaController is
	 * created.
	 */
	private boolean showControls;

	public VideoTextureView(Context context) {
		super(context);

		currentState = PlaybackState.IDLE;
		targetState = PlaybackState.IDLE;
		videoWidth = 0;
		videoHeight = 0;
		volume = 1f;
		showControls = false;
	}

	/**
	 * Notifies the listener only on a real change, so setting the same state twice is silent.
	 */
	private void setState(final PlaybackState state) {
		if (state != currentState) {
			currentState = state;
			if (stateListener != null) {
				stateListener.onStateChanged(state);
			}
		}
	}

	@Override
	public final void finishPlayback() {
		// The listener sees PLAYBACK_COMPLETED and then IDLE from release(). seekPosition is
		// cleared after release() so that the position saved there is dropped.
		setState(PlaybackState.PLAYBACK_COMPLETED);
		release();
		seekPosition = 0;
	}

	@Override
	public final void setVolume(float volume) {
		this.volume = volume;
		// Calling MediaPlayer.setVolume before preparation is skipped. The stored value is applied
		// later by onPrepared's call to setVolume(volume).
		if (mediaPlayer != null && !(currentState == PlaybackState.PREPARING || currentState == PlaybackState.IDLE)) {
			mediaPlayer.setVolume(volume, volume);
		}
	}

	@Override
	public final void setVideoUri(Uri uri) {
		videoUri = uri;
		MediaPlayer newMediaPlayer = new MediaPlayer();
		try {
			newMediaPlayer.setDataSource(getContext(), videoUri);
			newMediaPlayer.setLooping(false);
			newMediaPlayer.setOnBufferingUpdateListener(this);
			newMediaPlayer.setOnCompletionListener(this);
			newMediaPlayer.setOnErrorListener(this);
			newMediaPlayer.setOnInfoListener(this);
			newMediaPlayer.setOnPreparedListener(this);
			newMediaPlayer.setOnVideoSizeChangedListener(this);
			prepareStartTime = System.currentTimeMillis();
			newMediaPlayer.prepareAsync();
			// The field is assigned only after prepareAsync succeeds. On an exception the new
			// player is released and both the field and the state are left as they were.
			mediaPlayer = newMediaPlayer;
			setState(PlaybackState.PREPARING);
		} catch (Exception e) {
			newMediaPlayer.release();
			Log.e(TAG, "Cannot prepare media player with SurfaceTexture: " + e);
		}
		// If the surface already exists, onSurfaceTextureAvailable will not fire for the new
		// listener, so it is called directly.
		setSurfaceTextureListener(this);
		if (isAvailable()) {
			onSurfaceTextureAvailable(getSurfaceTexture(), 0, 0);
		}
	}

	@Override
	public final void setAnchorView(View anchorView) {
		this.anchorView = anchorView;

		// The listener consumes every touch (it returns true) and toggles the controller on
		// ACTION_UP. It does nothing until onPrepared has created a controller.
		anchorView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mediaController != null && event.getAction() == MotionEvent.ACTION_UP) {
					if (mediaController.isShowing()) {
						mediaController.hide();
					} else {
						mediaController.show();
					}
				}
				return true;
			}
		});
	}

	@Override
	public final void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	@Override
	public final void setVideoPath(String videoPath) {

	}

	@Override
	public final void release() {
		targetState = PlaybackState.IDLE;
		if (mediaPlayer != null) {
			// A position is saved only when it is above 0, so an earlier pending seekPosition is
			// not overwritten with 0.
			int currentPosition = mediaPlayer.getCurrentPosition();
			if (currentPosition > 0) {
				seekPosition = currentPosition;
			}
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			if (mediaController != null) {
				mediaController.hide();
				mediaController.setEnabled(false);
			}
		}
		// The state becomes IDLE even when there was no player to release.
		setState(PlaybackState.IDLE);
	}

	@Override
	public final long getPreparationTime() {
		return preparationTimeMs;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		// Returns 0 while no player exists.
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public final PlaybackState getCurrentState() {
		return currentState;
	}

	@Override
	public int getDuration() {
		return (mediaPlayer == null) ? 0 : mediaPlayer.getDuration();
	}

	@Override
	public final PlaybackState getTargetState() {
		return targetState;
	}

	@Override
	public final void enableControls() {
		showControls = true;
		if (showControls) {
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mediaController != null && event.getAction() == MotionEvent.ACTION_UP) {
						if (mediaController.isShowing()) {
							mediaController.hide();
						} else {
							mediaController.show();
						}
					}
					return true;
				}
			});
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mediaPlayer != null) {
			// Pauses, marks completion, then calls seekTo(0). With a player present, seekTo takes
			// its first branch, and its i > 0 test skips the seek.
			mediaPlayer.pause();
		}
		setState(PlaybackState.PLAYBACK_COMPLETED);
		seekTo(0);
		seekPosition = 0;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The listener sees ERROR and then IDLE from release(). Returning true marks the error as
		// handled for MediaPlayer.
		setState(PlaybackState.ERROR);
		release();
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start and end map to BUFFERING and STARTED. Returning false reports the info
		// as not handled.
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				setState(PlaybackState.BUFFERING);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				setState(PlaybackState.STARTED);
				break;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int defaultWidth = getDefaultSize(videoWidth, widthMeasureSpec);
		int defaultHeight = getDefaultSize(videoHeight, heightMeasureSpec);
		int width = defaultWidth;
		int height = defaultHeight;

		if (videoWidth > 0 && videoHeight > 0) {
			int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

			if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
				// The video size is known and both the width and height are constrained: keep aspect ratio
				width = widthSpecSize;
				height = heightSpecSize;
				// Compares the two aspect ratios by cross-multiplying, which avoids fractions.
				// Example: a 1920x1080 video in an exact 1000x1000 box gives 1920*1000 >
				// 1000*1080, so the height becomes 1000*1080/1920 = 562 and the width stays 1000.
				if (videoWidth * height < width * videoHeight) {
					width = height * videoWidth / videoHeight;
				} else if (videoWidth * height > width * videoHeight) {
					height = width * videoHeight / videoWidth;
				}
			} else if (widthSpecMode == MeasureSpec.EXACTLY) {
				// Only the width is constrained
				width = widthSpecSize;
				// Height follows from the exact width, then is capped by an AT_MOST limit.
				height = width * videoHeight / videoWidth;
				if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
					height = heightSpecSize;
				}
			} else if (heightSpecMode == MeasureSpec.EXACTLY) {
				// Only the height is constrained
				height = heightSpecSize;
				width = videoWidth * height / videoHeight;
				if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
					width = widthSpecSize;
				}
			} else {
				// Neither the width nor the height are constrained: try to get the native size
				width = videoWidth;
				height = videoHeight;
				// The height cap is applied first and the width is rescaled to match. The width
				// cap then rescales the height again.
				if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
					height = heightSpecSize;
					width = videoWidth * height / videoHeight;
				}
				if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
					width = widthSpecSize;
					height = videoHeight * width / videoWidth;
				}
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The elapsed time from prepareAsync to this callback.
		preparationTimeMs = System.currentTimeMillis() - prepareStartTime;
		setState(PlaybackState.PREPARED);
		if (showControls) {
			mediaController = new MediaController(getContext());
			// The controller anchors to the view given to setAnchorView, or to this view if none
			// was set.
			mediaController.setAnchorView(anchorView == null ? this : anchorView);
			mediaController.setMediaPlayer(this);
			mediaController.setEnabled(true);
		}
		// Now that the state is PREPARED, setVolume applies the stored volume to the player.
		setVolume(volume);
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		if (seekPosition > 0) {
			// A saved position at or past the end is replaced with 0, so the player seeks to the
			// start.
			if (seekPosition >= mediaPlayer.getDuration()) {
				seekPosition = 0;
			}
			mediaPlayer.seekTo(seekPosition);
			seekPosition = 0;
		}
		// start() called during PREPARING only set the target to STARTED, so playback actually
		// begins here.
		if (targetState == PlaybackState.STARTED) {
			start();
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Each call wraps the texture in a new Surface. The call also comes from setVideoUri and
		// start() with sizes of 0, which are unused.
		this.surface = new Surface(surface);
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(this.surface);
			// Resumes only from PAUSED, which is the state onSurfaceTextureDestroyed leaves behind
			// through pause().
			if (currentState == PlaybackState.PAUSED) {
				start();
			}
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// With controls, the target becomes STARTED; otherwise the current state is kept as the
		// target. Returning true lets TextureView release the SurfaceTexture.
		targetState = (showControls) ? PlaybackState.STARTED : currentState;
		pause();
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		// Reads the size from the player, not from the parameters. Layout is redone only when both
		// values are nonzero.
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();

		if (videoWidth != 0 && videoHeight != 0) {
			requestLayout();
		}
	}

	@Override
	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			setState(PlaybackState.PAUSED);
		} else {
			// Without a player, the state falls to IDLE instead of PAUSED.
			setState(PlaybackState.IDLE);
		}
	}

	@Override
	public void seekTo(int i) {
		// Seeks immediately only in states where the player can seek, and only for 0 < i <
		// duration. A ready player ignores out-of-range values. Without a ready player the
		// position is stored: seekTo(5000) while PREPARING is applied in onPrepared.
		if (mediaPlayer != null && (currentState == PlaybackState.PREPARED || currentState == PlaybackState.STARTED || currentState == PlaybackState.PAUSED || currentState == PlaybackState.PLAYBACK_COMPLETED)) {
			if (i < getDuration() && i > 0) {
				mediaPlayer.seekTo(i);
			}
		} else {
			seekPosition = i;
		}
	}

	@Override
	public void start() {
		// The target is set first, so a player that is still preparing starts in onPrepared.
		targetState = PlaybackState.STARTED;
		if (currentState == PlaybackState.PREPARED || currentState == PlaybackState.PAUSED || currentState == PlaybackState.PLAYBACK_COMPLETED) {
			if (mediaPlayer == null) {
				// With no player, one is rebuilt from the saved URI, and the STARTED target makes
				// onPrepared begin playback.
				setVideoUri(videoUri);
			} else {
				// A pending position is applied before playback starts.
				if (seekPosition > 0) {
					mediaPlayer.seekTo(seekPosition);
					seekPosition = 0;
				}
				mediaPlayer.start();
				setState(PlaybackState.STARTED);
			}
		}
		// Reattaches the current surface, which resumes a PAUSED player.
		if (isAvailable()) {
			onSurfaceTextureAvailable(getSurfaceTexture(), 0, 0);
		}
	}

}
