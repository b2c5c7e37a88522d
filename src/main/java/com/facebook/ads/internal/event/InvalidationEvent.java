/*
 * Event of type "invalidation" with no caller data and no "analog" entry, so its data map is
 * always empty; IMMEDIATE priority.
 */
package com.facebook.ads.internal.event;

import com.facebook.ads.internal.event.g;

public final class InvalidationEvent extends AdEvent {
    public InvalidationEvent(String id, double sessionTime, String sessionId) {
        super(id, sessionTime, sessionId, null);
    }

    @Override
    public final String getType() {
        return "invalidation";
    }

    @Override
    public final boolean needsAnalog() {
        return false;
    }

    @Override
    public final g getPriority() {
        return g.IMMEDIATE;
    }
}
