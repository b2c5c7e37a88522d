package com.facebook.ads.internal.i;

public interface k {
    void a(int time);
}
