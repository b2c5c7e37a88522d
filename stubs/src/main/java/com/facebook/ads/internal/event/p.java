// Stand-in for the ad network SDK's bus listener (the readable one is EventListener).
package com.facebook.ads.internal.event;

public abstract class p<T extends n> extends EventListener<T> {
    public abstract Class<T> a();

    public abstract void b();

    @Override
    public final Class<T> getEventClass() {
        return a();
    }

    @Override
    public final void onEvent() {
        b();
    }
}
