/*
 * Event of type "open_link" with IMMEDIATE priority; AdEvent adds the "analog" entry to a copy of
 * the caller's data.
 */
package com.facebook.ads.internal.event;

import com.facebook.ads.internal.event.g;

import java.util.Map;

public final class OpenLinkEvent extends AdEvent {
    public OpenLinkEvent(String id, double sessionTime, String sessionId, Map<String, String> data) {
        super(id, sessionTime, sessionId, data);
    }

    @Override
    public final String getType() {
        return "open_link";
    }

    @Override
    public final boolean needsAnalog() {
        return true;
    }

    @Override
    public final g getPriority() {
        return g.IMMEDIATE;
    }
}
