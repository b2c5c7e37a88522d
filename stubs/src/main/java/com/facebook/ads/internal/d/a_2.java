// Stand-in for the ad network SDK's storage callback: an error (code, message) or a result.
package com.facebook.ads.internal.d;

public abstract class a_2<T> {
    public void a(int code, String error) {
    }

    public void a(T result) {
    }
}
