// Stand-in for the ad network SDK's settings: remembers the test devices the host names.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class e {
    private static final Set<String> a = new HashSet<String>();

    public static void a(String deviceHash) {
        a.add(deviceHash);
    }
}
