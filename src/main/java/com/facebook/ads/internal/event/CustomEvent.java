/*
 * Event whose type string and priority come from the caller rather than being fixed; its data
 * always gets the "analog" entry.
 */
package com.facebook.ads.internal.event;

import com.facebook.ads.internal.event.g;

import java.util.Map;

public final class CustomEvent extends AdEvent {

    /**
     * These fields are not final, but no method here reassigns them after construction.
     */
    protected String eventType;
    protected g priority;

    public CustomEvent(String id, double sessionTime, String sessionId, Map<String, String> data,
                       String type, g priority) {
        super(id, sessionTime, sessionId, data);
        this.eventType = type;
        this.priority = priority;
    }

    @Override
    public final String getType() {
        return eventType;
    }

    @Override
    public final boolean needsAnalog() {
        return true;
    }

    @Override
    public final g getPriority() {
        return priority;
    }
}
