// Stand-in for the Avocarrot SDK's ad error (no registry serves the SDK).
package com.avocarrot.androidsdk;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
