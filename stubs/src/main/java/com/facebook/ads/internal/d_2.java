// Stand-in for the ad network SDK's internal error: wraps the public ad error.
package com.facebook.ads.internal;

import com.facebook.ads.c;

public final class d_2 {
    private final c error;

    public d_2(c error) {
        this.error = error;
    }

    public final c b() {
        return this.error;
    }
}
