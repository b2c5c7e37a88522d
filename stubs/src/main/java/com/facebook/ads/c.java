// Stand-in for the ad network SDK's ad error: a code and a message.
package com.facebook.ads;

public final class c {
    public static final c b = new c(1001, "No fill");
    public static final c e = new c(2004, "Ad was not loaded: load it before showing it");
    private final int code;
    private final String message;

    public c(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int a() {
        return this.code;
    }

    public final String b() {
        return this.message;
    }
}
