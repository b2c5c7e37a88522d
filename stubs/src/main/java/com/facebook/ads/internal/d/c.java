// Stand-in for the ad network SDK's events table.
package com.facebook.ads.internal.d;

public final class c {
    static final String TABLE = "events";
    public static final b a = new b(0, "event_id");
    public static final b b = new b(1, "token_id");
    public static final b c = new b(2, "priority");
    public static final b d = new b(3, "type");
    public static final b e = new b(4, "time");
    public static final b f = new b(5, "session_time");
    public static final b g = new b(6, "session_id");
    public static final b h = new b(7, "data");
}
