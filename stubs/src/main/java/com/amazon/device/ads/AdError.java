// Stand-in for the Amazon Mobile Ads SDK's ad error (no registry serves the SDK).
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
