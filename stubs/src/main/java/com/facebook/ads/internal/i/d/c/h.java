// Stand-in for the ad network SDK's player state listener (the readable one is StateListener).
package com.facebook.ads.internal.i.d.c;

public interface h {
    void a(g state);
}
