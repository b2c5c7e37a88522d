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

    private final b a;
    private d b;
    private com.facebook.ads.internal.j.a_2 c_3;

    public c(Context ctx, b listener, int visibilityThreshold) {
        super(ctx);
        this.a = listener;
        getSettings().setSupportZoom(false);
        addJavascriptInterface(new a_2(), "AdControl");
        b = new d();
        c_3 = new com.facebook.ads.internal.j.a_2(this, visibilityThreshold, new com.facebook.ads.internal.j.a_2.a_3() {
            @Override
            public final void a() {
                c.this.b.a();
                listener.a();
            }
        });
    }

    public final com.facebook.ads.internal.j.a_2 a() {
        return c_3;
    }

    public final void a(int initialDelay, int tickInterval) {
        c_3.a(initialDelay);
        c_3.b(tickInterval);
    }

    public final Map<String, String> b() {
        return b.c();
    }

    @Override
    public final void destroy() {
        if(c_3 != null) {
            c_3.b();
            c_3 = null;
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
                sslerrorhandler.cancel();
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
                HashMap<String, String> metrics = new HashMap<String, String>();
                c.this.c_3.a(metrics);
                metrics.put("touch", o.a(c.this.b()));
                c.this.a.a(url, metrics);
                return true;
            }
        };
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        b.a(event, this);
        return super.onTouchEvent(event);
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(a != null)
            a.a(visibility);
        if(c_3 != null)
            if(visibility == View.VISIBLE)
                c_3.a();
            else
            if(visibility == View.GONE)
                c_3.b();
    }

}
