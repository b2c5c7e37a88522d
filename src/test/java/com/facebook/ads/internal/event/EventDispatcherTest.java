/*
 * Checks that an EventDispatcher delivers an event only to listeners registered for its class.
 * Registering the same listener twice must return false, and an event dispatched from inside a
 * listener must run only after that listener returns.
 */
package com.facebook.ads.internal.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventDispatcherTest {
    static final class First extends Event {
    }

    static final class Second extends Event {
    }

    @Test
    public void deliversToListenersOfTheEventClassAndQueuesEventsSentFromAListener() {
        final EventDispatcher<EventListener, Event> bus = new EventDispatcher<EventListener, Event>();
        final List<String> calls = new ArrayList<String>();
        EventListener<First> first = new EventListener<First>() {
            public Class<First> getEventClass() { return First.class; }
            public void onEvent() {
                calls.add("first");
                bus.dispatch(new Second());
                calls.add("first done");
            }
        };
        EventListener<Second> second = new EventListener<Second>() {
            public Class<Second> getEventClass() { return Second.class; }
            public void onEvent() { calls.add("second"); }
        };
        bus.register(first);
        assertEquals(false, bus.register(first));
        bus.register(second);
        bus.dispatch(new First());
        // first done coming before second shows that the nested dispatch was queued, not delivered
        // at once.
        assertEquals("[first, first done, second]", calls.toString());
    }
}
