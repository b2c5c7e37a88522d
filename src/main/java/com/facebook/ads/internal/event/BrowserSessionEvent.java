/*
 * Event of type "browser_session" whose data is eight entries read from an s stats object. It has
 * DEFERRED priority and no "analog" entry.
 */
package com.facebook.ads.internal.event;

import com.facebook.ads.internal.event.g;
import com.facebook.ads.internal.l.s;

import java.util.HashMap;
import java.util.Map;

public final class BrowserSessionEvent extends AdEvent {

    public BrowserSessionEvent(String id, double sessionTime, String sessionId, s browserEventStats) {
        super(id, sessionTime, sessionId, createData(browserEventStats));
    }

    @Override
    public final String getType() {
        return "browser_session";
    }

    @Override
    public final boolean needsAnalog() {
        return false;
    }

    @Override
    public final g getPriority() {
        return g.DEFERRED;
    }

    private static Map<String, String> createData(s browserEventStats) {
        // The capacity 7 is only a sizing hint; the map holds eight keys and grows as needed.
        Map<String, String> map = new HashMap<String, String>(7);
        // initial_url is stored as given, while the seven timing fields are turned into text
        // through String.valueOf.
        map.put("initial_url", browserEventStats.a);
        map.put("handler_time_ms", String.valueOf(browserEventStats.b));
        map.put("load_start_ms", String.valueOf(browserEventStats.c));
        map.put("response_end_ms", String.valueOf(browserEventStats.d));
        map.put("dom_content_loaded_ms", String.valueOf(browserEventStats.e));
        map.put("scroll_ready_ms", String.valueOf(browserEventStats.f));
        map.put("load_finish_ms", String.valueOf(browserEventStats.g));
        map.put("session_finish_ms", String.valueOf(browserEventStats.h));
        return map;
    }
}
