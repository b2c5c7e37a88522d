// Stand-in for the ad network SDK's ad request: the requested size.
package com.facebook.ads.internal;

import com.facebook.ads.AdSize;

public final class g_2 {
    final AdSize size;

    public g_2(AdSize size) {
        this.size = size;
    }
}
