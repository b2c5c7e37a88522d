/*
 * Drives ExoPlayerVideoPlayer under Robolectric, where the tests expect the playback position to
 * follow the main looper's clock one to one. The tests check start, pause, seek, release and
 * finish. A helper also prepares a DashVideoSource from an inline manifest and records whether it
 * reports ready renderers or a retry.
 */
package com.facebook.ads.internal.video.player;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExoPlayerVideoPlayerTest {
    private static final Uri URI = Uri.parse("http://127.0.0.1/ad.mp4");

    @Test
    public void playsPausesAndSeeksAProgressiveVideo() {
        ExoPlayerVideoPlayer player = new ExoPlayerVideoPlayer(RuntimeEnvironment.getApplication());
        player.setVideoUri(URI);
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1500, player.getCurrentPosition());
        player.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // While paused, the position must stay at 1500 as the clock moves on.
        assertEquals(1500, player.getCurrentPosition());
        player.seekTo(200);
        assertEquals(200, player.getCurrentPosition());
        player.finishPlayback();
        assertEquals(PlaybackState.IDLE, player.getCurrentState());
    }

    @Test
    public void startsFromAnEarlySeekAndResumesAfterRelease() {
        ExoPlayerVideoPlayer player = new ExoPlayerVideoPlayer(RuntimeEnvironment.getApplication());
        // A seek made before any URI is kept and reported once the URI is set.
        player.seekTo(700);
        player.setVideoUri(URI);
        assertEquals(700, player.getCurrentPosition());
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        player.release();
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 700 plus 300 ms played gives 1000 at release; restarting and playing 500 ms more gives
        // 1500, so release keeps the position.
        assertEquals(1500, player.getCurrentPosition());
    }

    /**
     * Returns the callback log right after prepare without running the looper, so only callbacks
     * made inside prepare count.
     */
    private static String prepare(String adaptationSets) {
        final List<String> calls = new ArrayList<String>();
        String manifest = "<MPD><Period>" + adaptationSets + "</Period></MPD>";
        new DashVideoSource(new Handler(), URI, manifest, "ua", new ExoPlayerVideoPlayer(RuntimeEnvironment.getApplication()))
                .prepare(new ExoPlayerVideoPlayer.RendererCallback() {
                    public void onRetry() { calls.add("retry"); }
                    public void onRenderersReady(MediaCodecVideoTrackRenderer video, MediaCodecAudioTrackRenderer audio) { calls.add("ready"); }
                });
        return calls.toString();
    }

    @Test
    public void dashNeedsBothVideoAndAudioElseRetries() {
        String video = "<AdaptationSet mimeType=\"video/mp4\"><Representation id=\"v1\"/></AdaptationSet>";
        // Video is marked by mimeType and audio by contentType, each with one Representation.
        String audio = "<AdaptationSet contentType=\"audio\"><Representation id=\"a1\"/></AdaptationSet>";
        assertEquals("[ready]", prepare(video + audio));
        // Video alone, with no audio set, ends in a retry, as does text that is not XML.
        assertEquals("[retry]", prepare(video));
        assertEquals("[retry]", prepare("<not xml"));
    }
}
