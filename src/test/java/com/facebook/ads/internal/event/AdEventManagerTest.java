/*
 * Checks that the ad event manager posts logged events to a local JDK HTTP server as JSON batches
 * and sends again those the server answered with code 1001. The handler reads each batch, answers
 * every event id with the current code and queues the batch for the test, which polls the queue
 * after each log call.
 */
package com.facebook.ads.internal.event;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdEventManagerTest {
    @Test
    public void storesEventsAndKeepsThoseTheServerRefusesUntilTheNextFlush() throws Exception {
        final BlockingQueue<JSONObject> batches = new LinkedBlockingQueue<JSONObject>();
        // A one-element array so that the handler lambda reads a code the test can change later.
        final int[] code = {1001};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            try {
                JSONObject batch = new JSONObject(body.toString("UTF-8"));
                JSONArray events = batch.getJSONArray("events");
                JSONArray answer = new JSONArray();
                for (int i = 0; i < events.length(); i++) {
                    answer.put(new JSONObject().put("id", events.getJSONObject(i).getString("id")).put("code", code[0]));
                }
                byte[] out = answer.toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
                // The batch is queued only after the answer is written.
                batches.add(batch);
            } catch (Exception e) {
                // A body that is not a batch with an events array gets 500 and is not queued.
                exchange.sendResponseHeaders(500, -1);
            }
        });
        server.start();
        e.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            AdEventManager manager = AdEventManager.getInstance(RuntimeEnvironment.getApplication());
            manager.logImpression("token-1", Collections.singletonMap("k", "v"));
            JSONObject first = batches.poll(10, TimeUnit.SECONDS);
            assertEquals(1, first.getJSONArray("events").length());
            JSONObject event = first.getJSONArray("events").getJSONObject(0);
            assertEquals("impression", event.getString("type"));
            assertEquals("v", event.getJSONObject("data").getString("k"));
            // Each event names its token through token_id, which is looked up in the batch's
            // tokens object.
            assertEquals("token-1", first.getJSONObject("tokens").getString(event.getString("token_id")));

            // From here events are answered with 1. The second batch holds 2 events, the
            // impression answered 1001 before plus the open-link event. The third holds only the
            // store event, so nothing answered 1 is sent again.
            code[0] = 1;
            manager.logOpenLink("token-2", null);
            assertEquals(2, batches.poll(10, TimeUnit.SECONDS).getJSONArray("events").length());
            manager.logStore("token-2", null);
            assertEquals(1, batches.poll(10, TimeUnit.SECONDS).getJSONArray("events").length());
        } finally {
            e.url = null;
            server.stop(0);
        }
    }
}
