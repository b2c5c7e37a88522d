/*
 * Empty base type; EventDispatcher routes events by each event's concrete class.
 */
package com.facebook.ads.internal.event;

public class Event {
}
