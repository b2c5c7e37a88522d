// Stand-in for the Yandex Mobile Ads SDK's binding error (no registry serves the SDK).
package com.yandex.mobile.ads.nativeads;

public class NativeAdException extends Exception {
    public NativeAdException(String message) {
        super(message);
    }
}
