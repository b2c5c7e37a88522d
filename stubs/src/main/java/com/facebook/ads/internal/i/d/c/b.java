// Stand-in for the ad network SDK's player on ExoPlayer: the SDK's ExoPlayerVideoPlayer behind the contract e.
package com.facebook.ads.internal.i.d.c;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.ads.internal.video.player.ExoPlayerVideoPlayer;
import com.facebook.ads.internal.video.player.PlaybackState;
import com.facebook.ads.internal.video.player.StateListener;

public final class b extends ExoPlayerVideoPlayer implements e {
    public b(Context context) {
        super(context);
    }

    @Override
    public final void a(float volume) {
        setVolume(volume);
    }

    @Override
    public final void a(final h listener) {
        setStateListener(new StateListener() {
            @Override
            public void onStateChanged(PlaybackState state) {
                listener.a(g.valueOf(state.name()));
            }
        });
    }

    @Override
    public final void a(View anchor) {
        setAnchorView(anchor);
    }

    @Override
    public final void a(Uri uri) {
        setVideoUri(uri);
    }

    @Override
    public final void a(String manifest) {
        setVideoPath(manifest);
    }

    @Override
    public final void a() {
        finishPlayback();
    }

    @Override
    public final void b() {
        release();
    }

    @Override
    public final long c() {
        return getPreparationTime();
    }

    @Override
    public final g d() {
        return g.valueOf(getCurrentState().name());
    }

    @Override
    public final void f() {
        enableControls();
    }
}
