/*
 * Interstitial ad controller: each a() destroys any previous loader, builds a new one with
 * INTERSTITIAL size and type, attaches a callback and calls the loader's b(). The callback sets
 * the ready flag e on load, relays errors, clicks, impressions and display to the listeners, and
 * on dismissal clears the displaying flag and destroys the loader. d() shows the ad only when e is
 * set, then marks it displaying and clears e. While displaying is set, a() throws, so a new load
 * has to wait for the dismiss event.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.d_2;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.g_2;
import com.facebook.ads.internal.l.o;

public class i implements a_2 {
    private static final e_2 a = e_2.ADS;
    private b_2 d;
    private final Context b;
    /**
     * True from a successful d() until the dismiss callback; a() throws while it is set.
     */
    private boolean displaying;
    private j adListener;
    /**
     * Ready flag: set by the load callback and cleared by a(), b() and a successful d().
     */
    private boolean e;
    private final String placementId;
    private ImpressionListener impressionListener;

    public i(Context context, String placementId) {
        this.b = context;
        this.placementId = placementId;
    }

    public final void a(j adListener) {
        this.adListener = adListener;
    }

    public final void a() {
        // Cleared before the check below, so c() reports not ready even when a() throws.
        this.e = false;
        if (this.displaying) {
            throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        }
        // The previous loader is destroyed before it is replaced, so this object holds at most one
        // loader.
        if (this.d != null) {
            this.d.d();
            this.d = null;
        }
        AdSize adSize = AdSize.INTERSTITIAL;
        g_2 adRequest = o.a(AdSize.INTERSTITIAL);
        this.d = new b_2(this.b, this.placementId, adRequest, com.facebook.ads.internal.k.a_2.INTERSTITIAL, adSize, a, true);
        this.d.a(new c_2() {
            // Loaded: mark as ready to show
            @Override
            public final void a() {
                i.this.e = true;
                if (i.this.adListener != null) {
                    i.this.adListener.onAdLoaded(i.this);
                }
            }

            // Delivered views are ignored; the ad is shown through the loader's c() in d().
            @Override
            public final void a(View view) {
            }

            @Override
            public final void a(d_2 error) {
                if (i.this.adListener != null) {
                    i.this.adListener.onError(i.this, error.b());
                }
            }

            @Override
            public final void b() {
                if (i.this.adListener != null) {
                    i.this.adListener.onAdClicked(i.this);
                }
            }

            // Impression: notify the impression listener, and the ad listener too if it also listens for impressions
            @Override
            public final void c() {
                if (i.this.impressionListener != null) {
                    i.this.impressionListener.onLoggingImpression(i.this);
                }
                if ((i.this.adListener instanceof ImpressionListener) && i.this.adListener != i.this.impressionListener) {
                    ((ImpressionListener) i.this.adListener).onLoggingImpression(i.this);
                }
            }

            @Override
            public final void d() {
                if (i.this.adListener != null) {
                    i.this.adListener.onInterstitialDisplayed(i.this);
                }
            }

            // Dismissed: release the loader so a new ad can be loaded
            @Override
            public final void e() {
                // Cleared before the listener runs, so the listener can call a() to load the next
                // ad without the displaying exception.
                i.this.displaying = false;
                if (i.this.d != null) {
                    i.this.d.d();
                    i.this.d = null;
                }
                if (i.this.adListener != null) {
                    i.this.adListener.onInterstitialDismissed(i.this);
                }
            }
        });
        this.d.b();
    }

    /**
     * Destroys the loader and clears the ready flag but leaves displaying unchanged, so a() still
     * throws while an ad is on screen.
     */
    public final void b() {
        if (this.d != null) {
            this.d.d();
            this.d = null;
        }
        this.e = false;
    }

    public final boolean c() {
        return this.e;
    }

    /**
     * Example: called before any load completes, e is false, so the listener receives error c.e
     * and false is returned without touching the loader.
     */
    public final boolean d() {
        if (!this.e) {
            if (this.adListener != null) {
                this.adListener.onError(this, c.e);
            }
            return false;
        }
        this.d.c();
        this.displaying = true;
        // Clearing the flag means each loaded ad is shown at most once; a second d() fails until a
        // new load completes.
        this.e = false;
        return true;
    }
}
