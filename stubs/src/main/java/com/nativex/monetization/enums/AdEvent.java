// Stand-in for the NativeX SDK's ad events (no registry serves the SDK).
package com.nativex.monetization.enums;

public enum AdEvent {
    BEFORE_DISPLAY, DISMISSED, ERROR, FETCHED, NO_AD, USER_NAVIGATES_OUT_OF_APP
}
