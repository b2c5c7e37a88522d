// Stand-in for the ad network SDK's event bus, over its EventDispatcher.
package com.facebook.ads.internal.event;

public final class o<T extends p, E extends n> {
    private final EventDispatcher<EventListener, Event> dispatcher = new EventDispatcher<EventListener, Event>();

    public final void a(E event) {
        this.dispatcher.dispatch(event);
    }

    public final boolean a(T listener) {
        return this.dispatcher.register(listener);
    }

    public final boolean subscribe(EventSubscriber subscriber) {
        return this.dispatcher.register(subscriber);
    }
}
