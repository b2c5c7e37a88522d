package com.facebook.ads.internal.i;

// Reports the current position, then re-posts itself every 250 ms until the owner's flag stopped is set.
final class b_2$6 implements Runnable {

    final b_2 outer;

    b_2$6(b_2 owner) {
        outer = owner;
    }

    @Override
    public final void run() {
        outer.positionListener.onPosition(outer.player.getCurrentPosition());

        if(!outer.stopped)
            outer.handler.postDelayed(this, 250L);
    }
}
