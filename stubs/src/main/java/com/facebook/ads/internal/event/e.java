// Stand-in for the ad network SDK's event sender: posts the stored batch as JSON to the ad server
// (url; none is set by default, so events stay stored) and hands the answer's per-event codes back.
package com.facebook.ads.internal.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public final class e {
    // Where batches go, e.g. a stand-in server on 127.0.0.1
    public static volatile String url;
    private static final long DEFERRED_MS = 60000;

    private final a_2 source;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deferredSend = new Runnable() {
        @Override
        public void run() {
            a(true);
        }
    };

    public e(Context context, a_2 source) {
        this.source = source;
    }

    public final void a(boolean immediate) {
        this.handler.removeCallbacks(this.deferredSend);
        if (!immediate) {
            this.handler.postDelayed(this.deferredSend, DEFERRED_MS);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }).start();
    }

    private synchronized void send() {
        String target = url;
        JSONObject batch = this.source.a();
        if (target == null || batch == null) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(batch.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            if (this.source.a(new JSONArray(body.toString("UTF-8")))) {
                this.source.b();
            }
        } catch (Exception ex) {
            AdEventManager.logError("events not sent: " + ex);
        }
    }

    public interface a_2 {
        JSONObject a();

        boolean a(JSONArray ids);

        void b();
    }
}
