/*
 * Builds ExoPlayer video and audio renderers from a DASH manifest held as text. prepare records
 * the callback and parses the manifest with the URI as its base. buildRenderers then counts
 * representations in the first period. With both kinds present, it wires two chunk sources that
 * share one load control and one bandwidth meter, and hands the renderers to onRenderersReady;
 * otherwise onError calls onRetry. All of this runs synchronously on the thread that calls
 * prepare.
 */
package com.facebook.ads.internal.video.player;

import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

public final class DashVideoSource implements ExoPlayerVideoPlayer.RendererBuilder,
    ManifestFetcher.ManifestCallback<MediaPresentationDescription> {

  private Handler handler;

  private ExoPlayerVideoPlayer videoView;

  private String url;

  /**
   * Allocator segment size in bytes; it also scales both sample-source buffer limits below.
   */
  private int bufferSize = 65536;

  /**
   * Manifest text parsed in prepare; the player passes the string it received through
   * setVideoPath.
   */
  private String manifest;

  private ExoPlayerVideoPlayer.RendererCallback callback;

  private String userAgent;

  public DashVideoSource(final Handler handler, final Uri uri, final String manifestStr,
      final String userAgent, final ExoPlayerVideoPlayer videoView) {
    this.handler = handler;
    this.url = uri.toString();
    this.manifest = manifestStr;
    this.userAgent = userAgent;
    this.videoView = videoView;
  }

  private void buildRenderers(final MediaPresentationDescription manifest) {
    List<AdaptationSet> adaptationSets = manifest.getPeriod(0).adaptationSets;
    int videoAdaptationSetCount = 0;
    int audioAdaptationSetCount = 0;
    for (int i = 0; i < adaptationSets.size(); i++) {
      // Audio sets add their representation count to the audio total and video sets add
      // theirs to the video total; other types are ignored.
      if (adaptationSets.get(i).type == AdaptationSet.TYPE_AUDIO) {
        audioAdaptationSetCount += adaptationSets.get(i).representations.size();
      } else if (adaptationSets.get(i).type == AdaptationSet.TYPE_VIDEO) {
        videoAdaptationSetCount += adaptationSets.get(i).representations.size();
      }
    }
    // A stream missing either kind is treated as an error, which sends the player to onRetry
    // instead of building renderers.
    if (videoAdaptationSetCount == 0 || audioAdaptationSetCount == 0) {
      this.onError(new IOException());
      return;
    }
    // One load control shared by both sample sources, so video and audio draw on the same
    // allocator of 65536-byte segments.
    DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(bufferSize));
    // Bandwidth samples from both data sources feed this one meter, which reports to the player on
    // the handler and also drives both adaptive format evaluators.
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(handler, videoView);

    // Build the video renderer.
    DefaultUriDataSource videoDataSource =
        new DefaultUriDataSource(videoView.getContext(), bandwidthMeter, userAgent);
    DashChunkSource videoChunkSource = new DashChunkSource(manifest, DefaultDashTrackSelector
        .newVideoInstance(videoView.getContext(),
            true, false), videoDataSource, new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter));
    // Video buffer limit is 65536 × 200 = 13,107,200 bytes.
    ChunkSampleSource videoSampleSource =
        new ChunkSampleSource(videoChunkSource, loadControl, bufferSize * 200);
    MediaCodecVideoTrackRenderer videoRenderer =
        new MediaCodecVideoTrackRenderer(videoView.getContext(), videoSampleSource,
            MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000,
            handler, videoView, 50);

    // Build the audio renderer.
    DefaultUriDataSource audioDataSource =
        new DefaultUriDataSource(videoView.getContext(), bandwidthMeter, userAgent);
    DashChunkSource audioChunkSource = new DashChunkSource(manifest, DefaultDashTrackSelector
        .newAudioInstance(), audioDataSource, new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter));
    // Audio buffer limit is 65536 × 54 = 3,538,944 bytes.
    ChunkSampleSource audioSampleSource =
        new ChunkSampleSource(audioChunkSource, loadControl, bufferSize * 54);
    MediaCodecAudioTrackRenderer audioRenderer =
        new MediaCodecAudioTrackRenderer(audioSampleSource, MediaCodecSelector.DEFAULT);
    this.callback.onRenderersReady(videoRenderer, audioRenderer);
  }

  private void onError(final IOException exception) {
    // Errors never propagate out of this class; each one ends in onRetry, so callback must already
    // be set.
    exception.printStackTrace();
    this.callback.onRetry();
  }

  @Override
  public final void prepare(final ExoPlayerVideoPlayer.RendererCallback renderableCallback) {
    // Stored first because buildRenderers and onError both report through it.
    this.callback = renderableCallback;
    try {
      // getBytes with a charset name can throw UnsupportedEncodingException, an IOException, so it
      // is caught together with parse failures.
      buildRenderers(new MediaPresentationDescriptionParser().parse(this.url,
          new ByteArrayInputStream(this.manifest.getBytes("UTF-8"))));
    } catch (IOException e) {
      this.onError(e);
    }
  }
}
