/*
 * Event of type "error" with no token, session or data. AdEventManager does not log a failure to
 * store one.
 */
package com.facebook.ads.internal.event;

import com.facebook.ads.internal.event.g;

public final class ErrorEvent extends AdEvent {
    @Override
    public final String getType() {
        return "error";
    }

    @Override
    public final boolean needsAnalog() {
        return false;
    }

    @Override
    public final g getPriority() {
        return g.DEFERRED;
    }

    protected ErrorEvent() {
        super(null, 0, null, null);
    }
}
