// Stand-in for the Smaato SDK's error codes (no registry serves the SDK).
package com.smaato.soma;

public enum ErrorCode {
    NO_AD_AVAILABLE
}
