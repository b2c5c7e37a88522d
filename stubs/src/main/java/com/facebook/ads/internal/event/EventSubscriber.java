// Stand-in for the ad network SDK's bus subscriber of video plugins, an EventListener.
package com.facebook.ads.internal.event;

public abstract class EventSubscriber<T extends Event> extends EventListener<T> {
}
