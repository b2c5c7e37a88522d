// Stand-in for the ad network SDK's event bus, over its EventDispatcher.
package com.facebook.ads.internal.event;

public final class o<T extends p, E extends n> {
    private final EventDispatcher<EventListener, Event> a = new EventDispatcher<EventListener, Event>();

    public final void a(E event) {
        this.a.dispatch(event);
    }

    public final boolean a(T listener) {
        return this.a.register(listener);
    }

    public final boolean subscribe(EventSubscriber subscriber) {
        return this.a.register(subscriber);
    }
}
