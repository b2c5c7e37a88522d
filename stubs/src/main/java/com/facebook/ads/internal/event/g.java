// Stand-in for the ad network SDK's event priority: IMMEDIATE events are sent at once, DEFERRED ones later.
package com.facebook.ads.internal.event;

public enum g {
    IMMEDIATE,
    DEFERRED
}
