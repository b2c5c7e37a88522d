/*
 * Hosts ad content in a WebView that reports to the listener b. Every touch goes to touchMetrics.
 * Window visibility changes go to the listener and also start or stop the viewabilityChecker. Link
 * navigation is intercepted. When the viewabilityChecker calls back, touchMetrics.a() runs first,
 * then listener.a(). A clicked URL is never loaded here: it goes to listener.a(String, Map)
 * together with the checker's entries and a "touch" entry built from touchMetrics.
 */
package com.facebook.ads.internal.i;

import android.content.Context;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.ads.internal.l.d;
import com.facebook.ads.internal.l.o;
import com.facebook.ads.internal.l.p;

import java.util.HashMap;
import java.util.Map;

public final class c extends com.facebook.ads.internal.i.a_2 {
    public class a_2 {

        private final String b = com.facebook.ads.internal.i.c.a_2.class.getSimpleName();


    }

    public interface b {
        public abstract void a();
        public abstract void a(String s, Map<String, String> map);
        public abstract void a(int i);
    }

    private final b listener;
    private d touchMetrics;
    private com.facebook.ads.internal.j.a_2 viewabilityChecker;

    public c(Context ctx, b listener, int visibilityThreshold) {
        super(ctx);
        this.listener = listener;
        getSettings().setSupportZoom(false);
        // Page JavaScript reaches an a_2 instance through the global name "AdControl".
        addJavascriptInterface(new a_2(), "AdControl");
        touchMetrics = new d();
        viewabilityChecker = new com.facebook.ads.internal.j.a_2(this, visibilityThreshold, new com.facebook.ads.internal.j.a_2.a_3() {
            @Override
            public final void a() {
                c.this.touchMetrics.a();
                listener.a();
            }
        });
    }

    public final com.facebook.ads.internal.j.a_2 a() {
        return viewabilityChecker;
    }

    /**
     * Sets the checker's initial delay first and its tick interval second, using the values
     * exactly as given.
     */
    public final void a(int initialDelay, int tickInterval) {
        viewabilityChecker.a(initialDelay);
        viewabilityChecker.b(tickInterval);
    }

    /**
     * Returns touchMetrics.c() directly. shouldOverrideUrlLoading serializes this map with o.a
     * under the "touch" key.
     */
    public final Map<String, String> b() {
        return touchMetrics.c();
    }

    @Override
    public final void destroy() {
        // The null check lets destroy() run twice without touching a released checker. Clearing
        // the field also makes onWindowVisibilityChanged skip the checker afterwards.
        if(viewabilityChecker != null) {
            viewabilityChecker.b();
            viewabilityChecker = null;
        }

        p.a(this);
        super.destroy();
    }

    @Override
    protected final WebViewClient g() {
        return new WebViewClient() {

            @Override
            public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler,
                    SslError sslerror) {
                // Any certificate error cancels the load instead of proceeding.
                sslerrorhandler.cancel();
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
                HashMap<String, String> metrics = new HashMap<String, String>();
                // The checker writes its own entries into the map first. The "touch" entry is
                // added after it, so it replaces any "touch" key the checker set.
                c.this.viewabilityChecker.a(metrics);
                metrics.put("touch", o.a(c.this.b()));
                c.this.listener.a(url, metrics);
                // Returning true stops the WebView from loading the URL itself, so the listener
                // decides what happens with it.
                return true;
            }
        };
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        touchMetrics.a(event, this);
        return super.onTouchEvent(event);
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The listener gets every visibility value, INVISIBLE included, before the checker is
        // touched.
        if(listener != null)
            listener.a(visibility);
        // Only VISIBLE starts the checker and only GONE stops it. INVISIBLE leaves it in whatever
        // state it was already in.
        if(viewabilityChecker != null)
            if(visibility == View.VISIBLE)
                viewabilityChecker.a();
            else
            if(visibility == View.GONE)
                viewabilityChecker.b();
    }

}
