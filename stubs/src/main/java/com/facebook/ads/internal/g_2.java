// Stand-in for the ad network SDK's ad request: the requested size.
package com.facebook.ads.internal;

import com.facebook.ads.f;

public final class g_2 {
    final f a;

    public g_2(f size) {
        this.a = size;
    }
}
