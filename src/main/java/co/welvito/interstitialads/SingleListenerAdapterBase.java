/*
 * Keeps one process-wide adapter per subclass that passes ad events on to listeners. Any number of
 * load listeners, held weakly, get success or failure through notifyLoadEventsListeners. A single
 * show listener, set by show(), gets start, click, reward, failure and close events. Subclasses
 * get their singleton through getInstance and call the protected event methods. close() drops the
 * show listener, so show() must be called again before each display for later show events to
 * arrive.
 */
package co.welvito.interstitialads;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class SingleListenerAdapterBase {
    /**
     * Slot for the singleton. getInstance finds it with getDeclaredField on the requested class,
     * which does not see inherited fields, so each subclass must declare its own static field
     * named instance for the lookup to work.
     */
    protected static SingleListenerAdapterBase instance;
    /**
     * Weak references let listeners be collected without unregistering. A listener the caller
     * stops holding strongly stops getting events without notice, and its entry is purged on the
     * next notification.
     */
    private List<WeakReference<OnSingleListenerLoadEvents>> onLoadEventsListeners = new ArrayList<WeakReference<OnSingleListenerLoadEvents>>();
    private WeakReference<OnSingleListenerShowEvents> onSingleListenerShowEventsWeakReference;

    protected SingleListenerAdapterBase() {
    }

    /**
     * Ignores a listener that is already present, compared by equals among live entries. Cleared
     * entries never count as duplicates.
     */
    public void addLoadEventsListener(OnSingleListenerLoadEvents listener) {
        for (int i = 0; i < onLoadEventsListeners.size(); i++) {
            OnSingleListenerLoadEvents loadListener = onLoadEventsListeners.get(i).get();
            if (loadListener != null && loadListener.equals(listener))
                return;
        }
        onLoadEventsListeners.add(new WeakReference<OnSingleListenerLoadEvents>(listener));
    }

    public void removeLoadEventsListener(OnSingleListenerLoadEvents listener) {
        for (int i = 0; i < onLoadEventsListeners.size(); i++) {
            WeakReference<OnSingleListenerLoadEvents> weakListener = onLoadEventsListeners.get(i);
            OnSingleListenerLoadEvents loadListener = weakListener.get();
            if (loadListener != null && loadListener.equals(listener)) {
                // Removes by the reference object itself, and only the first match, which is
                // enough because add never stores duplicates.
                onLoadEventsListeners.remove(weakListener);
                return;
            }
        }
    }

    /**
     * Replaces any earlier show listener, so only the most recent caller gets show events.
     */
    public void show(OnSingleListenerShowEvents listener) {
        onSingleListenerShowEventsWeakReference = new WeakReference<OnSingleListenerShowEvents>(listener);
    }

    @SuppressWarnings("unchecked")
    public static <T extends SingleListenerAdapterBase> T getInstance(Class<T> type) {
        T result = null;
        try {
            // Throws NoSuchFieldException when the subclass declares no field of that name, and
            // IllegalAccessException when the field cannot be accessed. Both are swallowed and
            // null is returned.
            Field instanceField = type.getDeclaredField("instance");
            result = (T) instanceField.get(null);
            if (result == null) {
                try {
                    // Needs an accessible no-argument constructor. If creation fails, the stack
                    // trace is printed and null is returned without storing anything.
                    result = type.newInstance();
                    instanceField.set(null, result);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return result;
    }

    protected void notifyLoadEventsListeners(OnNotifyLoadEvents onNotifyLoadEvents) {
        // Holds the adapter's monitor for the whole pass, so two notifications never interleave
        // their purging.
        synchronized (this) {
            // Collects the indexes of cleared references. For example, [A, cleared, B, cleared]
            // gives [1, 3], which are removed as 3 then 1, leaving [A, B].
            List<Integer> itemToRemove = new ArrayList<Integer>();
            for (int i = 0; i < onLoadEventsListeners.size(); i++) {
                OnSingleListenerLoadEvents loadListener = onLoadEventsListeners.get(i).get();
                if (loadListener != null)
                    onNotifyLoadEvents.onNotifyLoadEvents(loadListener);
                else
                    itemToRemove.add(i);
            }
            // remove from the end so the remaining positions stay valid
            for (int i = itemToRemove.size() - 1; i >= 0; i--) {
                int position = itemToRemove.get(i);
                // position is an int, so List.remove(int) removes by index rather than by an equal
                // object.
                if (position < onLoadEventsListeners.size())
                    onLoadEventsListeners.remove(position);
            }
        }
    }

    /**
     * Each event is wrapped as an OnNotifyLoadEvents callback, so one purge-and-deliver loop
     * serves every kind of load event.
     */
    protected void loadSuccess() {
        notifyLoadEventsListeners(new OnNotifyLoadEvents() {
            @Override
            public void onNotifyLoadEvents(OnSingleListenerLoadEvents listener) {
                listener.onLoadSuccess();
            }
        });
    }

    protected void loadFail(final String error) {
        notifyLoadEventsListeners(new OnNotifyLoadEvents() {
            @Override
            public void onNotifyLoadEvents(OnSingleListenerLoadEvents listener) {
                listener.onLoadFail(error);
            }
        });
    }

    /**
     * Each show event does nothing when show() was never called or its listener has been
     * collected.
     */
    protected void start() {
        if (onSingleListenerShowEventsWeakReference != null) {
            OnSingleListenerShowEvents listener = onSingleListenerShowEventsWeakReference.get();
            if (listener != null)
                listener.onStart();
        }
    }

    /**
     * Clearing the reference after delivery ends the show session. Later start, click or reward
     * calls do nothing until show() is called again.
     */
    protected void close() {
        if (onSingleListenerShowEventsWeakReference != null) {
            OnSingleListenerShowEvents listener = onSingleListenerShowEventsWeakReference.get();
            if (listener != null)
                listener.onClose();
            onSingleListenerShowEventsWeakReference = null;
        }
    }

    protected void click() {
        if (onSingleListenerShowEventsWeakReference != null) {
            OnSingleListenerShowEvents listener = onSingleListenerShowEventsWeakReference.get();
            if (listener != null)
                listener.onClick();
        }
    }

    protected void rewardComplete() {
        if (onSingleListenerShowEventsWeakReference != null) {
            OnSingleListenerShowEvents listener = onSingleListenerShowEventsWeakReference.get();
            if (listener != null)
                listener.onRewardComplete();
        }
    }

    protected void showFailed() {
        if (onSingleListenerShowEventsWeakReference != null) {
            OnSingleListenerShowEvents listener = onSingleListenerShowEventsWeakReference.get();
            if (listener != null)
                listener.onShowFailed();
        }
    }

    interface OnNotifyLoadEvents {
        void onNotifyLoadEvents(OnSingleListenerLoadEvents listener);
    }

    public interface OnSingleListenerLoadEvents {
        void onLoadSuccess();

        void onLoadFail(String errorDescription);
    }

    public interface OnSingleListenerShowEvents {
        void onStart();

        void onClose();

        void onClick();

        void onRewardComplete();

        void onShowFailed();
    }
}
