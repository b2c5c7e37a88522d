/*
 * Base for a logged ad event: it keeps the token id, session values and data, stamps the creation
 * time, and lets each subclass fix the type, the priority and whether an "analog" entry is added.
 */
package com.facebook.ads.internal.event;

import com.facebook.ads.internal.event.g;
import com.facebook.ads.internal.l.b;
import com.facebook.ads.internal.l.o;

import java.util.HashMap;
import java.util.Map;

public abstract class AdEvent {
    protected final String tokenId;
    protected final double time;
    protected final double sessionTime;
    protected final String sessionId;
    protected final Map<String, String> data;

    public AdEvent(String tokenId, double sessionTime, String sessionId, Map<String, String> data) {
        this.tokenId = tokenId;
        // Wall-clock seconds with a millisecond fraction, e.g. 1500 ms after the epoch becomes
        // 1.5.
        this.time = System.currentTimeMillis() / 1000.0;
        this.sessionTime = sessionTime;
        this.sessionId = sessionId;

        // The caller's map is copied into a new HashMap, so a null or empty argument still gives a
        // non-null map.
        Map<String, String> newMap = new HashMap<String, String>();
        if (data != null && !data.isEmpty()) {
            newMap.putAll(data);
        }
        // needsAnalog() is a subclass override called during this constructor, before subclass
        // fields are assigned, so it must not depend on them.
        if (needsAnalog()) {
            newMap.put("analog", o.a(b.a()));
        }
        this.data = (newMap);
    }

    public abstract String getType();
    public abstract boolean needsAnalog();
    public abstract g getPriority();

    public final String getTokenId() {
        return tokenId;
    }

    public final double getTime() {
        return time;
    }

    public final double getSessionTime() {
        return sessionTime;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final Map<String, String> getData() {
        return data;
    }
}
