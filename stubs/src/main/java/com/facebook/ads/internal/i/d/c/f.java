// Stand-in for the ad network SDK's video view marker (its members are in l.f.a_2).
package com.facebook.ads.internal.i.d.c;

public interface f {
}
