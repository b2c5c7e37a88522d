// Stand-in for the InMobi SDK's request status (no registry serves the SDK).
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public enum StatusCode {
        NO_FILL, INTERNAL_ERROR
    }

    public StatusCode getStatusCode() {
        return "No Fill".equals(message) ? StatusCode.NO_FILL : StatusCode.INTERNAL_ERROR;
    }
}
