// Stand-in for the MoPub SDK's error codes (no registry serves the SDK).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
