// Stand-in for the Woobi SDK's error (no registry serves the SDK).
package com.woobi;

public class WoobiError {
    private final String message;

    WoobiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
