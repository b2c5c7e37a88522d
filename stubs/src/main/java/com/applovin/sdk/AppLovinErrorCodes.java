// Stand-in for the AppLovin SDK's error codes (no registry serves the SDK); only what the callers use.
package com.applovin.sdk;

public class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
}
