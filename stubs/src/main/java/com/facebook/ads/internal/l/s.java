// Stand-in for the ad network SDK's in-app browser session timings.
package com.facebook.ads.internal.l;

public final class s {
    public String a;
    public long b;
    public long c;
    public long d;
    public long e;
    public long f;
    public long g;
    public long h;
}
