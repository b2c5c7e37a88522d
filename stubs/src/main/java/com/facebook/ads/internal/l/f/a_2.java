// Stand-in for the ad network SDK's video view state, as read by its reporters.
package com.facebook.ads.internal.l.f;

public interface a_2 {
    void a(int position);

    void c();

    boolean e();

    long f();

    boolean g();

    boolean i();
}
