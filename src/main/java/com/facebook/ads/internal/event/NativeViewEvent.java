/*
 * Event of type "native_view" with DEFERRED priority. It gets no "analog" entry, so its map holds
 * only a copy of the caller's data.
 */
package com.facebook.ads.internal.event;

import com.facebook.ads.internal.event.g;

import java.util.Map;

public final class NativeViewEvent extends AdEvent {
    public NativeViewEvent(String id, double sessionTime, String sessionId, Map<String, String> data) {
        super(id, sessionTime, sessionId, data);
    }

    @Override
    public final String getType() {
        return "native_view";
    }

    @Override
    public final boolean needsAnalog() {
        return false;
    }

    @Override
    public final g getPriority() {
        return g.DEFERRED;
    }
}
