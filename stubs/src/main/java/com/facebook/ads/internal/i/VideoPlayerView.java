// Stand-in for the ad network SDK's video view as its plugins see it: the SDK's video view l with
// its event bus, which also announces PreparedEvent when l reports that the player is prepared.
package com.facebook.ads.internal.i;

import android.content.Context;

import com.facebook.ads.internal.event.n;
import com.facebook.ads.internal.event.o;
import com.facebook.ads.internal.event.p;
import com.facebook.ads.internal.video.player.PlaybackState;
import com.facebook.ads.internal.view.video.events.PreparedEvent;

public class VideoPlayerView extends l {
    private final p<com.facebook.ads.internal.i.d.a.f> o = new p<com.facebook.ads.internal.i.d.a.f>() {
        @Override
        public Class<com.facebook.ads.internal.i.d.a.f> a() {
            return com.facebook.ads.internal.i.d.a.f.class;
        }

        @Override
        public void b() {
            getEventBus().a(new PreparedEvent());
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        a().a(this.o);
    }

    public final o<p, n> getEventBus() {
        return a();
    }

    public final PlaybackState getState() {
        return PlaybackState.valueOf(j().name());
    }

    public final void play() {
        c();
    }

    public final void pause() {
        b();
    }
}
