package com.facebook.ads;

@Deprecated
public interface h {
    void onLoggingImpression(a_2 ad);
}
