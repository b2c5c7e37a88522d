/*
 * Plays one video on a TextureView through ExoPlayer and exposes a control interface over it.
 * setVideoUri releases any earlier player, registers for surface callbacks and picks a renderer
 * builder. The builder returns renderers through sourceCallback, which creates the ExoPlayer, its
 * control wrapper and an optional MediaController, then applies the stored volume and the surface.
 * Losing the SurfaceTexture releases the player and marks a restore, which rebuilds the player
 * when a texture is available again.
 */
package com.facebook.ads.internal.video.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;

@TargetApi(14)
public class ExoPlayerVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener,
    VideoPlayerControl, ExoPlayer.Listener, MediaCodecVideoTrackRenderer.EventListener,
    ExtractorSampleSource.EventListener, BandwidthMeter.EventListener {

  private static final String TAG = ExoPlayerVideoPlayer.class.getSimpleName();

  private PlaybackState state;

  private Surface surface;

  /**
   * Target state returned by getTargetState: STARTED or PAUSED after control calls, or the state
   * saved when the surface was destroyed.
   */
  private PlaybackState lastState;

  /**
   * Set when the surface is destroyed; tells onSurfaceTextureAvailable to rebuild the player.
   */
  private boolean pendingRestore;

  private boolean started;

  private boolean controllerEnabled;

  private Handler handler;

  private TrackRenderer videoRenderer;

  private RendererCallback sourceCallback;

  private TrackRenderer audioRenderer;

  private float volume;

  private long seekPosition;

  private StateListener eventListener;

  private ExoPlayer exoPlayer;

  private PlayerControlWrapper playerControl;

  private MediaController mediaController;

  private View anchorView;

  private Uri videoUri;

  private int videoWidth;

  private int videoHeight;

  private long duration;

  /**
   * String from setVideoPath; when it is non-empty, it is passed to DashVideoSource as the
   * manifest text.
   */
  private String manifest;

  public ExoPlayerVideoPlayer(final Context context) {
    super(context);
    this.state = PlaybackState.IDLE;
    this.lastState = PlaybackState.IDLE;
    this.pendingRestore = false;
    this.started = false;
    this.controllerEnabled = false;
    this.volume = 1.0F;
    this.handler = new Handler();
    this.sourceCallback = new RendererCallback() {
      @Override
      public void onRenderersReady(final MediaCodecVideoTrackRenderer videoRenderer,
          final MediaCodecAudioTrackRenderer audioRenderer) {
        ExoPlayerVideoPlayer.this.videoRenderer = videoRenderer;
        ExoPlayerVideoPlayer.this.audioRenderer = audioRenderer;
        ExoPlayerVideoPlayer.this.exoPlayer = ExoPlayer.Factory.newInstance(2);
        ExoPlayerVideoPlayer.this.exoPlayer.addListener(ExoPlayerVideoPlayer.this);
        ExoPlayerVideoPlayer.this.playerControl = new PlayerControlWrapper();
        ExoPlayerVideoPlayer.this.exoPlayer.prepare(new TrackRenderer[]{ExoPlayerVideoPlayer.this
            .videoRenderer, ExoPlayerVideoPlayer.this.audioRenderer});
        // Resumes from the position stored by seekTo, release or finishPlayback.
        ExoPlayerVideoPlayer.this.exoPlayer.seekTo(ExoPlayerVideoPlayer.this.seekPosition);
        // controllerEnabled is read at this point, so calling enableControls or setAnchorView
        // afterwards does not give this player a MediaController or change its anchor.
        if (controllerEnabled) {
          mediaController = new MediaController(ExoPlayerVideoPlayer.this.getContext());
          mediaController.setAnchorView(anchorView == null ? ExoPlayerVideoPlayer.this : anchorView);
          mediaController.setMediaPlayer(playerControl);
          mediaController.setEnabled(true);
        }

        // Applies the volume stored by setVolume, which could not be sent while no player existed.
        ExoPlayerVideoPlayer.this.exoPlayer.sendMessage(ExoPlayerVideoPlayer.this.audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, ExoPlayerVideoPlayer.this.volume);
        // If the texture arrived first, the surface is attached now; otherwise
        // onSurfaceTextureAvailable attaches it later, so either order ends with the surface set.
        if (ExoPlayerVideoPlayer.this.isAvailable()) {
          ExoPlayerVideoPlayer.this.attachSurface(ExoPlayerVideoPlayer.this.getSurfaceTexture());
        }
      }

      @Override
      public void onRetry() {
        // Runs only while a manifest string is set. Clearing it makes setVideoUri take the
        // extractor branch, and a second retry finds manifest empty and stops, so retries cannot loop.
        if (manifest != null && manifest.length() > 0) {
          manifest = null;
          ExoPlayerVideoPlayer.this.setVideoUri(videoUri);
        }
      }
    };
  }

  private void attachSurface(final SurfaceTexture surfaceTexture) {
    // A new Surface wraps each texture. It reaches the video renderer now if a player exists;
    // otherwise onRenderersReady sends it.
    this.surface = new Surface(surfaceTexture);
    if (this.exoPlayer != null) {
      this.exoPlayer.sendMessage(this.videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, this.surface);
    }
  }

  private void setState(final PlaybackState newState) {
    // Repeated states are ignored, so the listener hears only changes; for example, releasePlayer after
    // release sets IDLE again without a second callback. started becomes true on STARTED and is
    // cleared only by releasePlayer.
    if (newState != this.state) {
      this.state = newState;
      if (this.state == PlaybackState.STARTED) {
        this.started = true;
      }

      if (eventListener != null) {
        this.eventListener.onStateChanged(newState);
      }
    }
  }

  private void releasePlayer() {
    this.exoPlayer.release();
    this.exoPlayer = null;
    this.playerControl = null;
    this.mediaController = null;
    this.started = false;
    this.setState(PlaybackState.IDLE);
  }

  @Override
  public final void finishPlayback() {
    // The listener sees PLAYBACK_COMPLETED and then, from releasePlayer, IDLE; the position is reset to
    // 0 rather than saved.
    this.setState(PlaybackState.PLAYBACK_COMPLETED);
    if (this.exoPlayer != null) {
      this.exoPlayer.setPlayWhenReady(false);
      this.seekPosition = 0L;
      this.releasePlayer();
    }
  }

  @Override
  public final void setVolume(final float floatValue) {
    this.volume = floatValue;
    // Sends to the audio renderer only once the state is past PREPARING and IDLE; otherwise the
    // value waits in volume.
    if (this.exoPlayer != null && state != PlaybackState.PREPARING && state != PlaybackState
        .IDLE) {
      this.exoPlayer.sendMessage(this.audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, floatValue);
    }
  }

  @Override
  public final void setVideoUri(final Uri uri) {
    if (this.exoPlayer != null && state != PlaybackState.PLAYBACK_COMPLETED) {
      this.releasePlayer();
    }

    this.videoUri = uri;
    setSurfaceTextureListener(this);

    RendererBuilder rendererBuilder;
    // DASH is chosen when setVideoPath supplied a non-empty manifest and DASH is not disabled in
    // settings; otherwise the URI goes to the extractor builder.
    if (this.manifest != null && this.manifest.length() > 0 && !com.facebook.ads.VideoSettings.isDashDisabled(this.getContext())) {
      rendererBuilder = new DashVideoSource(this.handler, videoUri, this.manifest, Util.getUserAgent(this.getContext(),
          "ads"), this);
    } else {
      rendererBuilder = new ExtractorVideoSource(this.handler, videoUri, Util.getUserAgent(this
          .getContext(), "ads"), this);
    }
    // Both builders report back before returning, either through onRenderersReady or, for DASH,
    // through onRetry, which re-enters setVideoUri.
    rendererBuilder.prepare(this.sourceCallback);
  }

  @Override
  public final void setAnchorView(final View view) {
    this.anchorView = view;
    // Returns true for every event, so ACTION_DOWN is consumed and the later ACTION_UP arrives to
    // toggle the controller.
    view.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(final View v, final MotionEvent event) {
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
  public final void setStateListener(final StateListener listener) {
    this.eventListener = listener;
  }

  @Override
  public final void setVideoPath(final String str) {
    this.manifest = str;
  }

  @Override
  public final void release() {
    // IDLE is announced first, so the IDLE set inside releasePlayer is then a no-op.
    this.setState(PlaybackState.IDLE);
    if (this.exoPlayer != null) {
      this.exoPlayer.setPlayWhenReady(false);
      // The position is captured before teardown, and the listener is removed before release so
      // that this object gets no further player events.
      this.seekPosition = exoPlayer.getCurrentPosition();
      this.exoPlayer.removeListener(this);
      this.releasePlayer();
    }
  }

  @Override
  public final long getPreparationTime() {
    return this.duration;
  }

  @Override
  public final PlaybackState getCurrentState() {
    return this.state;
  }

  @Override
  public final PlaybackState getTargetState() {
    return this.lastState;
  }

  @Override
  public final void enableControls() {
    this.controllerEnabled = true;
    setOnTouchListener(new OnTouchListener() {

      @Override
      public final boolean onTouch(final View v, final MotionEvent event) {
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
  public int getCurrentPosition() {
    // Returns 0 until the renderers are ready and after the player is released.
    return this.playerControl != null ? playerControl.getCurrentPosition() : 0;
  }

  // Keeps the video's aspect ratio within the constraints of the measure specs.
  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // getDefaultSize supplies the size used when either video dimension is zero or less.
    int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
    int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
    if (this.videoWidth > 0 && this.videoHeight > 0) {
      int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
      int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
      int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
      int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
      // When both sides are exact,
      // the video is fitted inside the box: for a 1280×720 video in 1000×1000, 1280·1000 >
      // 720·1000, so height becomes 720·1000/1280 = 562 and width stays 1000.
      if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
        if (this.videoWidth * heightSpecSize < this.videoHeight * widthSpecSize) {
          width = this.videoWidth * heightSpecSize / this.videoHeight;
        } else if (this.videoWidth * heightSpecSize > this.videoHeight * widthSpecSize) {
          heightSpecSize = this.videoHeight * widthSpecSize / this.videoWidth;
          width = widthSpecSize;
        } else {
          width = widthSpecSize;
        }
      } else if (widthSpecMode == MeasureSpec.EXACTLY) {
        // Width is exact: height follows the aspect ratio, but an AT_MOST limit smaller than that
        // height is used as the height itself, so the ratio is not kept.
        int i = this.videoHeight * widthSpecSize / this.videoWidth;
        if (heightSpecMode == MeasureSpec.AT_MOST && i > heightSpecSize) {
          width = widthSpecSize;
        } else {
          heightSpecSize = i;
          width = widthSpecSize;
        }
      } else if (heightSpecMode == MeasureSpec.EXACTLY) {
        // Height is exact: width follows the aspect ratio, capped at an AT_MOST width limit.
        width = this.videoWidth * heightSpecSize / this.videoHeight;
        if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
          width = widthSpecSize;
        }
      } else {
        // Neither side is exact: start from the video's own size, shrink to an AT_MOST height
        // limit keeping the ratio, then shrink again to an AT_MOST width limit.
        width = this.videoWidth;
        if (heightSpecMode == MeasureSpec.AT_MOST && this.videoHeight > heightSpecSize) {
          width = this.videoWidth * heightSpecSize / this.videoHeight;
        } else {
          heightSpecSize = this.videoHeight;
        }

        if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
          heightSpecSize = this.videoHeight * widthSpecSize / this.videoWidth;
          width = widthSpecSize;
        }
      }
      height = heightSpecSize;
    }

    this.setMeasuredDimension(width, height);
  }

  @Override
  public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width,
      final int height) {
    // Rebuilds only when no player exists, so a texture that returns while a player still exists
    // is simply attached.
    if (this.pendingRestore && this.exoPlayer == null) {
      this.setVideoUri(this.videoUri);
      this.pendingRestore = false;
    }

    this.attachSurface(surface);
  }

  @Override
  public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
    // Saves the state before release resets it to IDLE, and keeps the started flag across
    // releasePlayer, which clears it.
    this.lastState = this.state;
    this.pendingRestore = true;
    boolean started = this.started;
    this.release();
    this.started = started;
    // Returning true lets the TextureView release the SurfaceTexture itself.
    return true;
  }

  @Override
  public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width,
      final int height) {
  }

  @Override
  public void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {
  }

  @Override
  public void pause() {
    if (this.playerControl != null) {
      this.playerControl.pausePlayback();
    }
  }

  @Override
  public void seekTo(final int position) {
    // Without a player, the position is recorded in seekPosition, where the next player starts.
    if (this.playerControl != null) {
      this.playerControl.seekPlayback(position);
    } else {
      this.seekPosition = position;
    }
  }

  @Override
  public void start() {
    // With no player yet (or after release), this first rebuilds from the last URI and records
    // STARTED as the target; the builders report synchronously, so the new player starts too.
    if (this.playerControl == null) {
      this.setVideoUri(this.videoUri);
      this.lastState = PlaybackState.STARTED;
    }
    if (this.playerControl != null) {
      this.playerControl.startPlayback();
    }
  }

  /**
   * Wraps ExoPlayer's PlayerControl, bound to the exoPlayer that exists when it is constructed,
   * and records the target state or seek position on each call. MediaController receives this
   * object and calls the inherited start, pause and seekTo directly, which skip these records.
   */
  private final class PlayerControlWrapper extends PlayerControl {

    public PlayerControlWrapper() {
      super(exoPlayer);
    }

    public final void pausePlayback() {
      super.pause();
      lastState = PlaybackState.PAUSED;
    }

    public final void seekPlayback(final int position) {
      super.seekTo(position);
      seekPosition = position;
    }

    public final void startPlayback() {
      super.start();
      lastState = PlaybackState.STARTED;
    }
  }

  /**
   * Reply channel from a RendererBuilder: onRenderersReady on success, onRetry when DASH setup
   * fails.
   */
  public interface RendererCallback {

    void onRetry();

    void onRenderersReady(MediaCodecVideoTrackRenderer videoRenderer, MediaCodecAudioTrackRenderer
        audioRenderer);
  }

  public interface RendererBuilder {

    void prepare(ExoPlayerVideoPlayer.RendererCallback rendererCallback);
  }
}
