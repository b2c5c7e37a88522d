/*
 * Checks that a video view started before its media is prepared begins playing once preparation
 * finishes, then reports its states in order and the clip's duration.
 */
package com.facebook.ads.internal.video.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTextureViewTest {
    @Test
    public void startBeforePreparedPlaysOncePreparedThenPauses() {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("http://127.0.0.1/ad.mp4");
        // MediaInfo(5000, 100) gives this URI a 5000 ms duration and a 100 ms preparation delay in
        // Robolectric's player shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(5000, 100));
        final List<PlaybackState> states = new ArrayList<PlaybackState>();
        VideoTextureView view = new VideoTextureView(app);
        view.setStateListener(new StateListener() {
            @Override
            public void onStateChanged(PlaybackState state) {
                states.add(state);
            }
        });
        view.setVideoUri(uri);
        view.start();
        // The first 100 ms lets preparation finish and the early start take effect; the next 1000
        // ms plays, so the position reads about 1000, within 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1000, view.getCurrentPosition(), 50);
        view.pause();
        assertEquals("[PREPARING, PREPARED, STARTED, PAUSED]", states.toString());
        assertEquals(5000, view.getDuration());
    }
}
