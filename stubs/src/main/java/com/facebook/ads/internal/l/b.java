// Stand-in for the ad network SDK's device signals ("analog" event data): the stand-in collects none.
package com.facebook.ads.internal.l;

import java.util.HashMap;
import java.util.Map;

public final class b {
    public static Map<String, String> a() {
        return new HashMap<String, String>();
    }
}
