// Stand-in for the TapSense SDK's error codes (no registry serves the SDK).
package com.tapsense.android.publisher;

public enum TSErrorCode {
    NO_FILL
}
