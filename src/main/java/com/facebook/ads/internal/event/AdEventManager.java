/*
 * Singleton that turns log calls into AdEvent objects, saves them through storage and drives
 * sender through the e.a_2 callbacks. Each log method stamps the event with the process-wide
 * session time and id and passes it to send(). When the storage write succeeds, send() calls
 * sender.a, passing true only for IMMEDIATE events. The callback a() builds the upload batch from
 * stored tokens and events, and a(JSONArray) deletes events according to their result codes.
 * Session values are set once, when the instance is first created.
 */
package com.facebook.ads.internal.event;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.internal.d.c;
import com.facebook.ads.internal.d.d;
import com.facebook.ads.internal.d.h;
import com.facebook.ads.internal.event.e;
import com.facebook.ads.internal.event.g;
import com.facebook.ads.internal.l.s;

import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdEventManager implements e.a_2 {
    private static final String TAG = AdEventManager.class.getSimpleName();

    private static AdEventManager instance;

    /**
     * Shared by every event this process logs; assigned together with the instance inside
     * getInstance.
     */
    private static double sessionTime;
    private static String sessionId;

    private final d storage;
    private final e sender;

    /**
     * sender.a(false) runs once here, the same call send() makes after storing a non-IMMEDIATE
     * event.
     */
    private AdEventManager(Context context) {
        storage = new d(context);
        sender = new e(context, this);
        sender.a(false);
    }

    /**
     * The application context is used both to build the manager and as the lock. With it, callers
     * that pass different Activity contexts still get the same instance. The inner null check
     * covers two threads that both saw null: the one that enters second finds the instance already
     * set and skips creation.
     */
    public static AdEventManager getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            synchronized (context) {
                if (instance == null) {
                    instance = new AdEventManager(context);
                    sessionTime = System.currentTimeMillis() / 1000.0;
                    sessionId = UUID.randomUUID().toString();
                }
            }
        }
        return instance;
    }

    /**
     * Maps each token row's h.a.a column to its h.b.a column. A repeated key keeps the last row's
     * value because JSONObject.put replaces it.
     */
    private static JSONObject tokensToJson(Cursor cursor) throws JSONException {
        JSONObject tokens = new JSONObject();
        while (cursor.moveToNext()) {
            tokens.put(
                    cursor.getString(h.a.a),
                    cursor.getString(h.b.a));
        }
        return tokens;
    }

    /**
     * Builds one JSON object per stored event row. Both times are written as text with three
     * decimals, e.g. 1500.12345 becomes "1500.123".
     */
    private static JSONArray eventsToJson(Cursor cursor) throws JSONException {
        JSONArray events = new JSONArray();
        while (cursor.moveToNext()) {
            JSONObject event = new JSONObject();
            event.put("id", cursor.getString(c.a.a));
            event.put("token_id", cursor.getString(c.b.a));
            event.put("type", cursor.getString(c.d.a));
            event.put("time", String.format("%.3f", cursor.getDouble(c.e.a)));
            event.put("session_time", String.format("%.3f", cursor.getDouble(c.f.a)));
            event.put("session_id", cursor.getString(c.g.a));

            String data = cursor.getString(c.h.a);
            // A null data column becomes an empty object. A non-null string that is not valid JSON
            // throws JSONException, which makes a() return null for the whole batch.
            event.put("data", data != null ? new JSONObject(data) : new JSONObject());

            events.put(event);
        }
        return events;
    }

    /**
     * Returns null when either table is empty or any JSON step fails, so null means there is
     * nothing to upload. The finally block closes both cursors on every path.
     */
    @Override
    public final JSONObject a() {
        JSONObject events;
        Cursor tokensCursor = storage.e();
        Cursor eventsCursor = storage.d();
        try {
            if (tokensCursor.getCount() == 0 || eventsCursor.getCount() == 0) {
                events = null;
            } else {
                events = new JSONObject();
                events.put("tokens", tokensToJson(tokensCursor));
                events.put("events", eventsToJson(eventsCursor));
            }
        } catch (JSONException e) {
            events = null;
        } finally {
            tokensCursor.close();
            eventsCursor.close();
        }
        return events;
    }

    /**
     * Code 1 or 2000–2999 deletes the stored event with that id. Code 1000–1999 keeps it and makes
     * the result false. Any other code keeps it and leaves the result true. An entry without "id"
     * or "code" is skipped. Example: [{id:"a",code:1},{id:"b",code:1500}] deletes "a" and returns
     * false.
     */
    @Override
    public final boolean a(JSONArray ids) {
        boolean success = true;
        for (int i = 0; i < ids.length(); i++) {
            try {
                JSONObject idInfo = ids.getJSONObject(i);
                String id = idInfo.getString("id");
                int code = idInfo.getInt("code");

                if (code == 1) {
                    storage.a(id);
                } else if (code >= 1000 && code < 2000) {
                    success = false;
                } else if (code >= 2000 && code < 3000) {
                    storage.a(id);
                }
            } catch (JSONException e) {
                // Ignored
            }
        }
        return success;
    }

    @Override
    public final void b() {
        storage.f();
        storage.b();
    }

    /**
     * Storage reports back through this callback. Only a successful write triggers sender, and the
     * flag it passes is true only for IMMEDIATE events.
     */
    private void send(final AdEvent event) {
        storage.a(event, new com.facebook.ads.internal.d.a_2() {
            @Override
            public final void a(int requestCode, String error) {
                super.a(requestCode, error);
                // Errors from sending error events are not logged
                if (!(event instanceof ErrorEvent)) {
                    logError(error);
                }
            }

            @Override
            public final void a(Object result) {
                super.a((String) result);
                sender.a(event.getPriority() == g.IMMEDIATE);
            }
        });
    }

    /**
     * This method has no empty-id check, and browserEventStats must be non-null because createData
     * reads its fields.
     */
    public final void logBrowserSession(String id, s browserEventStats) {
        AdEvent event = new BrowserSessionEvent(id, sessionTime, sessionId, browserEventStats);
        send(event);
    }

    /**
     * A null or empty id is dropped silently. The same guard appears in every log method below
     * except logCustom.
     */
    public final void logImpression(String id, Map<String, String> data) {
        if (!TextUtils.isEmpty(id)) {
            AdEvent event = new ImpressionEvent(id, sessionTime, sessionId, data);
            send(event);
        }
    }

    /**
     * No id check here. The caller supplies both the type name and the priority, and CustomEvent
     * returns them unchanged.
     */
    public final void logCustom(String id, Map<String, String> data, String eventName, g priority) {
        AdEvent event = new CustomEvent(id, sessionTime, sessionId, data, eventName, priority);
        send(event);
    }

    public final void logInvalidation(String id) {
        if (!TextUtils.isEmpty(id)) {
            AdEvent event = new InvalidationEvent(id, sessionTime, sessionId);
            send(event);
        }
    }

    public final void logStore(String id, Map<String, String> data) {
        if (!TextUtils.isEmpty(id)) {
            AdEvent event = new StoreEvent(id, sessionTime, sessionId, data);
            send(event);
        }
    }

    public final void logOpenLink(String id, Map<String, String> data) {
        if (!TextUtils.isEmpty(id)) {
            AdEvent event = new OpenLinkEvent(id, sessionTime, sessionId, data);
            send(event);
        }
    }

    public final void logClose(String id, Map<String, String> data) {
        if (!TextUtils.isEmpty(id)) {
            AdEvent event = new CloseEvent(id, sessionTime, sessionId, data);
            send(event);
        }
    }

    public final void logNativeView(String id, Map<String, String> data) {
        if (!TextUtils.isEmpty(id)) {
            AdEvent event = new NativeViewEvent(id, sessionTime, sessionId, data);
            send(event);
        }
    }

    /**
     * Writes to the Android error log under this class's simple name.
     */
    public static void logError(String error) {
        Log.e(TAG, "AdEventManager error: " + error);
    }
}
