// Stand-in for the ad network SDK's position ticker owner: b_2$6 reports the player's position to e every 250 ms until n is set.
package com.facebook.ads.internal.i;

import android.os.Handler;

import com.facebook.ads.internal.i.d.c.e;

public final class b_2 {
    final e a;
    final k e;
    boolean n;
    final Handler p = new Handler();

    public b_2(e player, k listener) {
        this.a = player;
        this.e = listener;
    }

    public final void a() {
        this.n = false;
        this.p.post(new b_2$6(this));
    }

    public final void b() {
        this.n = true;
        this.p.removeCallbacksAndMessages(null);
    }
}
