/*
 * Builds video and audio renderers for the URI when the player takes no DASH path. It downloads
 * through one data source and demuxes with one ExtractorSampleSource that both renderers read.
 * prepare completes synchronously and reports through onRenderersReady; it never calls onRetry.
 */
package com.facebook.ads.internal.video.player;

import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public final class ExtractorVideoSource implements ExoPlayerVideoPlayer.RendererBuilder {

  private Uri uri;

  private Handler handler;

  private ExoPlayerVideoPlayer videoView;

  private String userAgent;

  /**
   * Allocator segment size in bytes; together with bufferSegmentCount it caps the buffer at 256 ×
   * 65536 = 16,777,216 bytes.
   */
  private int bufferSegmentSize = 65536;

  private int bufferSegmentCount = 256;


  public ExtractorVideoSource(final Handler handler, final Uri uri, final String userAgent,
      final ExoPlayerVideoPlayer videoView) {
    this.handler = handler;
    this.uri = uri;
    this.userAgent = userAgent;
    this.videoView = videoView;
  }

  @Override
  public final void prepare(final ExoPlayerVideoPlayer.RendererCallback renderableCallback) {
    // Unlike the DASH path, no listener is passed here, so bandwidth events are not reported to
    // the player.
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(handler, null);
    DefaultUriDataSource defaultUriDataSource = new DefaultUriDataSource(this.videoView
        .getContext(), bandwidthMeter, this.userAgent);
    ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, defaultUriDataSource,
        new DefaultAllocator(bufferSegmentSize), bufferSegmentCount * bufferSegmentSize,
        handler, this.videoView, 0, new Extractor[0]);
    MediaCodecVideoTrackRenderer videoRenderer =
        new MediaCodecVideoTrackRenderer(this.videoView.getContext(), sampleSource,
            MediaCodecSelector.DEFAULT,
            MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, handler,
            this.videoView, 50);
    // Reads from the same sample source as the video renderer, so both tracks come from one
    // extractor over one data source.
    MediaCodecAudioTrackRenderer audioRenderer =
        new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);
    renderableCallback.onRenderersReady(videoRenderer, audioRenderer);
  }
}
