// Stand-in for the AppLovin SDK's ad types (no registry serves the SDK).
package com.applovin.sdk;

public enum AppLovinAdType {
    REGULAR, INCENTIVIZED
}
