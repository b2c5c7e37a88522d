// Stand-in for the ad network SDK's settings: remembers the test devices the host names.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class e {
    private static final Set<String> testDevices = new HashSet<String>();

    public static void a(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
