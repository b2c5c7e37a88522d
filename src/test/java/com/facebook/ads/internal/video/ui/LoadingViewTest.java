/*
 * Checks that a loading view bound to a player stays visible until the player's video is prepared,
 * then turns GONE.
 */
package com.facebook.ads.internal.video.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.internal.i.VideoPlayerView;
import com.facebook.ads.internal.video.player.PlaybackState;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingViewTest {
    @Test
    public void spinnerHidesWhenTheVideoIsPrepared() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1/ad.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(5000, 100));
        VideoPlayerView player = new VideoPlayerView(app);
        LoadingView loading = new LoadingView(app);
        loading.setPlayer(player);
        // The URL goes to the player's method a; with the 100 ms preparation delay registered
        // above, nothing is prepared before the looper runs, hence VISIBLE here.
        player.a(url);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Idling 100 ms covers the preparation delay exactly, so the player reaches PREPARED and
        // the view hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(PlaybackState.PREPARED, player.getState());
    }
}
