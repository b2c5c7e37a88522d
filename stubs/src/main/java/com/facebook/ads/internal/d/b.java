// Stand-in for the ad network SDK's table column: its name and its index in a row.
package com.facebook.ads.internal.d;

public final class b {
    public final int a;
    public final String b;

    b(int index, String name) {
        this.a = index;
        this.b = name;
    }
}
