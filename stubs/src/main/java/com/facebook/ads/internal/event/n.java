// Stand-in for the ad network SDK's bus event (the readable one is Event).
package com.facebook.ads.internal.event;

public class n extends Event {
}
