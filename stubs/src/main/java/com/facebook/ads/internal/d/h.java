// Stand-in for the ad network SDK's tokens table.
package com.facebook.ads.internal.d;

public final class h {
    static final String TABLE = "tokens";
    public static final b a = new b(0, "token_id");
    public static final b b = new b(1, "token");
}
