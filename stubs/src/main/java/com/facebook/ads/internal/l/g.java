// Stand-in for the ad network SDK's task holding its owner weakly.
package com.facebook.ads.internal.l;

import java.lang.ref.WeakReference;

public abstract class g<T> implements Runnable {
    private final WeakReference<T> owner;

    public g(T owner) {
        this.owner = new WeakReference<T>(owner);
    }

    public final T a() {
        return this.owner.get();
    }
}
