// Stand-in for the ad network SDK's position ticker owner: b_2$6 reports the player's position to positionListener every 250 ms until stopped is set.
package com.facebook.ads.internal.i;

import android.os.Handler;

import com.facebook.ads.internal.i.d.c.e;

public final class b_2 {
    final e player;
    final PositionListener positionListener;
    boolean stopped;
    final Handler handler = new Handler();

    public b_2(e player, PositionListener listener) {
        this.player = player;
        this.positionListener = listener;
    }

    public final void start() {
        this.stopped = false;
        this.handler.post(new b_2$6(this));
    }

    public final void stop() {
        this.stopped = true;
        this.handler.removeCallbacksAndMessages(null);
    }
}
