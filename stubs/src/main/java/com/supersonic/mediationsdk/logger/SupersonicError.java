// Stand-in for the Supersonic SDK's error (no registry serves the SDK).
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
    private final String message;

    public SupersonicError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
