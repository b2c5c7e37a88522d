// Stand-in for the Supersonic SDK's factory (no registry serves the SDK): one agent per process.
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {
    private static Supersonic instance;

    public static synchronized Supersonic getInstance() {
        if (instance == null)
            instance = new Supersonic();
        return instance;
    }
}
