// Stand-in for the Tapjoy SDK's error (no registry serves the SDK).
package com.tapjoy;

public class TJError {
    public final String message;

    TJError(String message) {
        this.message = message;
    }
}
