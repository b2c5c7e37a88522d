/*
 * Listener that declares which event class it wants and supplies a no-argument callback that
 * EventDispatcher runs.
 */
package com.facebook.ads.internal.event;

public abstract class EventListener<T extends Event> {
    public abstract Class<T> getEventClass();
    public abstract void onEvent();
}
