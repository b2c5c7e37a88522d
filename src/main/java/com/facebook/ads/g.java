/*
 * Banner ad view: a RelativeLayout that builds a b_2 loader for one placement and a
 * non-interstitial size, then hosts the view the loader delivers. Loader events arrive through an
 * anonymous c_2 callback, which swaps in the delivered view, rescales it and relays load, error,
 * click and impression events to the registered listeners. a() starts the load on its first call
 * and calls the loader's g() on later calls. b() destroys the loader and clears the view, after
 * which c() and visibility changes no longer reach a loader.
 */
package com.facebook.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.d_2;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.g_2;
import com.facebook.ads.internal.l.o;

public class g extends RelativeLayout implements a_2 {
    /**
     * Passed unchanged to the loader built in the constructor.
     */
    private static final e_2 a = e_2.ADS;
    private final AdSize c;
    private b_2 e;
    private View h;
    /**
     * Read once at construction and used with the size c each time a delivered view is rescaled.
     */
    private final DisplayMetrics b;
    private d adListener;
    private ImpressionListener impressionListener;
    private final String d;
    /**
     * Set once the first a() has called the loader's b(); volatile, so a write on one thread is
     * visible to reads on other threads.
     */
    private volatile boolean i;

    public g(Context context, String placementId, AdSize adSize) {
        super(context);
        // Null and INTERSTITIAL sizes are rejected here; the interstitial class i builds its own
        // loader with that size.
        if (adSize == null || adSize == AdSize.INTERSTITIAL) {
            throw new IllegalArgumentException("adSize");
        }
        this.b = getContext().getResources().getDisplayMetrics();
        this.c = adSize;
        this.d = placementId;
        g_2 adRequest = o.a(adSize);
        // The loader gets the BANNER type and false as its last argument, where i passes
        // INTERSTITIAL and true.
        this.e = new b_2(context, placementId, adRequest, com.facebook.ads.internal.k.a_2.BANNER, adSize, a, false);
        this.e.a(new c_2() {
            // Loaded: show the ad right away
            @Override
            public final void a() {
                // The null check covers a callback that arrives after b() has destroyed the loader
                // and set the field to null.
                if (g.this.e != null) {
                    g.this.e.c();
                }
            }

            // Replaces the current content with the delivered ad view
            @Override
            public final void a(View adView) {
                if (adView == null) {
                    throw new IllegalStateException("Cannot present null view");
                }
                g.this.h = adView;
                // Earlier ad views are removed, so only the latest delivered view is a child.
                g.this.removeAllViews();
                g.this.addView(g.this.h);
                // Only views of that internal type are rescaled on delivery, while
                // onConfigurationChanged rescales any delivered view.
                if (g.this.h instanceof com.facebook.ads.internal.i.c) {
                    o.a(g.this.b, g.this.h, g.this.c);
                }
                if (g.this.adListener != null) {
                    g.this.adListener.onAdLoaded(g.this);
                }
            }

            @Override
            public final void a(d_2 error) {
                if (g.this.adListener != null) {
                    // Errors reach only the ad listener; the impression listener is not told.
                    g.this.adListener.onError(g.this, error.b());
                }
            }

            @Override
            public final void b() {
                if (g.this.adListener != null) {
                    g.this.adListener.onAdClicked(g.this);
                }
            }

            // Impression: notify the impression listener, and the ad listener too if it also listens for impressions
            @Override
            public final void c() {
                if (g.this.impressionListener != null) {
                    g.this.impressionListener.onLoggingImpression(g.this);
                }
                // The identity check keeps a listener registered as both from hearing the same
                // impression twice.
                if ((g.this.adListener instanceof ImpressionListener) && g.this.adListener != g.this.impressionListener) {
                    ((ImpressionListener) g.this.adListener).onLoggingImpression(g.this);
                }
            }
        });
    }

    public final void a() {
        // The first call calls the loader's b() and sets the flag; later calls call g(), and only
        // while a loader still exists.
        if (!this.i) {
            this.e.b();
            this.i = true;
        } else if (this.e != null) {
            this.e.g();
        }
    }

    public final void a(d adListener) {
        this.adListener = adListener;
    }

    /**
     * Destroys the loader, drops the reference and empties the view, so later callbacks and calls
     * find no loader.
     */
    public final void b() {
        if (this.e != null) {
            this.e.d();
            this.e = null;
        }
        removeAllViews();
        this.h = null;
    }

    public final void c() {
        if (this.e != null) {
            this.e.h();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rescales after rotation or any other configuration change, but only once an ad view has
        // been delivered.
        if (this.h != null) {
            o.a(this.b, this.h, this.c);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (this.e != null) {
            // VISIBLE calls the loader's f() and GONE calls its e(); INVISIBLE calls neither.
            if (visibility == View.VISIBLE) {
                this.e.f();
            } else if (visibility == View.GONE) {
                this.e.e();
            }
        }
    }
}
