/*
 * Delivers events to listeners keyed by the event class each listener declares. Listeners are held
 * only through weak references, so registration does not keep them alive. dispatch and register
 * share one lock, and an event raised during dispatch is queued and handled in order by the
 * outermost call.
 */
package com.facebook.ads.internal.event;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public final class EventDispatcher<T extends EventListener, E extends Event> {

    /**
     * The key is an exact class, and dispatch looks up getClass(), so a listener for a superclass
     * does not receive subclass events.
     */
    private final Map<Class<E>, List<WeakReference<T>>> listeners =
            new HashMap<>();

    private final Queue<E> queue = new ArrayDeque<>();

    public final synchronized void dispatch(E event) {
        // Events dispatched from inside a listener are queued and handled by the outer loop
        if (!queue.isEmpty()) {
            queue.add(event);
        } else {
            queue.add(event);
            while (!queue.isEmpty()) {
                // Uses peek rather than poll, so the event stays queued while its listeners run.
                // This keeps the queue non-empty, so a nested dispatch call on the same thread
                // only enqueues.
                E event2dispatch = queue.peek();
                if (listeners != null) {
                    List<WeakReference<T>> listeners =
                            this.listeners.get(event2dispatch.getClass());
                    if (listeners != null) {
                        removeClearedReferences(listeners);
                        if (!listeners.isEmpty()) {
                            // Iterating a copy lets a listener register another listener during
                            // onEvent without a ConcurrentModificationException.
                            final List<WeakReference<T>> listenersCopy = new ArrayList<>(listeners);

                            for (WeakReference<T> weakRef : listenersCopy) {
                                T listener = weakRef.get();
                                // Can be null if the listener was garbage collected
                                if (listener != null) {
                                    // onEvent takes no argument, so a listener learns only that an
                                    // event of its class occurred.
                                    listener.onEvent();
                                }
                            }
                        }
                    }
                }
                queue.remove();
            }
        }
    }

    /**
     * Returns false for null or for a listener already registered (matched by identity). Cleared
     * references are removed first so they are not counted. Example: registering the same object
     * twice gives true, then false.
     */
    public final synchronized boolean register(final T listener) {
        if (listener != null) {
            Class<E> eventClass = listener.getEventClass();
            if (listeners.get(eventClass) == null) {
                ArrayList<WeakReference<T>> eventList = new ArrayList<>();
                listeners.put(eventClass, eventList);
            }
            List<WeakReference<T>> eventListeners =
                    listeners.get(eventClass);
            removeClearedReferences(eventListeners);
            final int size = eventListeners.size();
            for (int i = 0; i < size; i++) {
                if (eventListeners.get(i).get() == listener) {
                    return false;
                }
            }
            return eventListeners.add(new WeakReference<>(listener));
        }
        return false;
    }

    /**
     * Compacts in place: live references move to the front in order, then the tail is trimmed from
     * the end, e.g. [A, cleared, B] becomes [A, B].
     */
    private static <R> void removeClearedReferences(List<WeakReference<R>> listeners) {
        if (listeners == null) {
            return;
        }
        int validNum = 0;
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<R> weakRef = listeners.get(i);
            if (weakRef.get() != null) {
                listeners.set(validNum++, weakRef);
            }
        }
        for (int i = listeners.size() - 1; i >= validNum; i--) {
            listeners.remove(i);
        }
    }
}
