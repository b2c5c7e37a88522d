/*
 * Builds one of two player views, chosen by j_2.a(context), into a FrameLayout and turns the
 * player's state callbacks into events passed to b.a. STARTED begins a progress tick on handler n.
 * The tick stops once d is set, and PAUSED or detaching from the window cancels everything
 * pending. Flags d, e and f hold completed-or-failed, autoplay and the m() setting. e() and i()
 * read the last two back for the interfaces this class implements. Plugins added with a(f) become
 * child views only when a(String) is called.
 */
package com.facebook.ads.internal.i;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.internal.event.n;
import com.facebook.ads.internal.event.o;
import com.facebook.ads.internal.event.p;
import com.facebook.ads.internal.i.d.a.b;
import com.facebook.ads.internal.i.d.a.d;
import com.facebook.ads.internal.j_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Wraps a video player and publishes its playback events on the bus returned by a().
public class l extends FrameLayout implements com.facebook.ads.internal.i.d.c.f, com.facebook.ads.internal.i.d.c.h,
        com.facebook.ads.internal.l.f.a_2 {

    /**
     * One instance per event kind is reused for every publish and shared by all l instances.
     */
    private static final com.facebook.ads.internal.i.d.a.f PREPARED_EVENT = new com.facebook.ads.internal.i.d.a.f();
    private static final com.facebook.ads.internal.i.d.a.c ERROR_EVENT = new com.facebook.ads.internal.i.d.a.c();
    private static final b COMPLETED_EVENT = new b();
    private static final com.facebook.ads.internal.i.d.a.g PROGRESS_EVENT = new com.facebook.ads.internal.i.d.a.g();
    private static final com.facebook.ads.internal.i.d.a.h FINISHED_EVENT = new com.facebook.ads.internal.i.d.a.h();
    private static final d PAUSED_EVENT = new d();
    private static final com.facebook.ads.internal.i.d.a.e STARTED_EVENT = new com.facebook.ads.internal.i.d.a.e();
    private final o<p, n> b;
    /**
     * Plugins queued by a(f). a(String) adds each one as a child and binds it to this view.
     */
    private final List<com.facebook.ads.internal.i.d.b.f> c = new ArrayList<com.facebook.ads.internal.i.d.b.f>();
    private final Handler n;
    // set once playback has completed or failed
    private boolean d = false;
    // autoplay once prepared
    private boolean e = false;
    // set by m()
    private boolean f = false;

    private final com.facebook.ads.internal.i.d.c.e a;

    public l(Context context) {
        this(context, null);
    }

    public l(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public l(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The same check is returned by g().
        if (j_2.a(getContext())) {
            a = new com.facebook.ads.internal.i.d.c.b(getContext());
        } else {
            a = new com.facebook.ads.internal.i.d.c.d(getContext());
        }

        a.a(1.0f);
        // Registers this view for the state callbacks handled in a(g).
        a.a((com.facebook.ads.internal.i.d.c.h) this);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView((View) a, params);
        // The handler is bound to the Looper of the thread that builds the view, so progress ticks
        // run on that thread.
        n = new Handler();
        b = new o<p, n>();
    }

    public final o<p, n> a() {
        return b;
    }

    @Override
    public final void a(int i) {
        a.seekTo(i);
    }

    public final void a(View overlayView) {
        if (a != null) {
            a.a(overlayView);
        }
    }

    public final void a(com.facebook.ads.internal.i.d.b.f plugin) {
        c.add(plugin);
    }

    @Override
    public final void a(com.facebook.ads.internal.i.d.c.g state) {

        if (state == com.facebook.ads.internal.i.d.c.g.PREPARED) {
            b.a(PREPARED_EVENT);
            // Autoplay applies only while d is unset, so a PREPARED that arrives after completion
            // or an error does not start playback.
            if (e && !d) {
                c();
            }
        } else if (state == com.facebook.ads.internal.i.d.c.g.ERROR) {
            d = true;
            b.a(ERROR_EVENT);
        } else if (state == com.facebook.ads.internal.i.d.c.g.PLAYBACK_COMPLETED) {
            d = true;
            b.a(COMPLETED_EVENT);
        } else if (state == com.facebook.ads.internal.i.d.c.g.STARTED) {
            b.a(STARTED_EVENT);
            // Fires every 250 ms. Each tick publishes PROGRESS and then reposts itself unless d is
            // set, so one more progress event can follow completion before the tick stops.
            n.postDelayed(new Runnable() {
                @Override
                public void run() {
                    b.a(PROGRESS_EVENT);
                    if (!d) {
                        n.postDelayed(this, 250);
                    }
                }
            }, 250);
        } else if (state == com.facebook.ads.internal.i.d.c.g.PAUSED) {
            b.a(PAUSED_EVENT);
            // A null token removes every pending callback and message on n, not only the progress
            // tick.
            n.removeCallbacksAndMessages(null);
        }

    }

    public final void a(String url) {
        Uri videoUri = Uri.parse(url);
        // Each call adds every queued plugin again. addView throws if a plugin already has a
        // parent, so this runs once for a given plugin set.
        Iterator<com.facebook.ads.internal.i.d.b.f> i = c.iterator();
        while (i.hasNext()) {
            com.facebook.ads.internal.i.d.b.f plugin = i.next();
            addView(plugin);
            plugin.b(this);
        }
        // The Uri reaches the player only after all plugins are attached and bound.
        a.a(videoUri);
    }

    public final void a(boolean autoplay) {
        this.e = autoplay;
    }

    public final void b() {
        a.pause();
    }

    /**
     * Passes the path straight to the player. j sends the MPD URL here before calling a(String).
     */
    public final void b(String path) {
        a.a(path);
    }

    @Override
    public final void c() {
        a.start();
    }

    /**
     * Publishes FINISHED before calling a.a(), so subscribers see the event first.
     */
    public final void d() {
        b.a(FINISHED_EVENT);
        a.a();
    }

    @Override
    public final boolean e() {
        return e;
    }

    @Override
    public final long f() {
        return a.c();
    }

    @Override
    public final boolean g() {
        return j_2.a(getContext());
    }

    public final int h() {
        return a.getCurrentPosition();
    }

    @Override
    public final boolean i() {
        return f;
    }

    public final com.facebook.ads.internal.i.d.c.g j() {
        return a.d();
    }

    public final void k() {
        a.b();
    }

    public final void l() {
        a.a(1.0f);
    }

    public final void m() {
        // f is set only here and is never cleared. i() reports it.
        f = true;
        a.f();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels progress ticks and any other pending posts before a.b(), so no progress event
        // fires after the view is detached.
        n.removeCallbacksAndMessages(null);
        a.b();
    }

}
