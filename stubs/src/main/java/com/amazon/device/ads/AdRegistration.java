// Stand-in for the Amazon Mobile Ads SDK's registration (no registry serves the SDK).
package com.amazon.device.ads;

public class AdRegistration {
    public static void setAppKey(String appKey) {
    }
}
