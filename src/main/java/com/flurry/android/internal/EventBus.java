package com.flurry.android.internal;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/*
* This class is to provide an reliable way for different classes to communicate.
* Register listener with an interface. The listener's onMessage will be called when
* there is a valid send event.
*
* The listener's priority is used as the tier of delivery. Lower the priority value
* higher the priority of the listener.
*
* e.g. Let's say listener B's priority is 3, and Listener A's priority is 3.
* If there is two senders, sender 1's message will be delivered to both
* listener B and listener A, and listener B will be done processing
* then Listener A's processed.
*
* */
public class EventBus {
    /**
     * Counts sends so that dead weak references are swept on every tenth send: after sends 1 to 10
     * clean() runs and the count goes back to 0.
     */
    private int sendCounter = 0;
    private SparseArray<ArrayList<WeakReference<EventListener>>> registry;

    private EventBus() {
        registry = new SparseArray<ArrayList<WeakReference<EventListener>>>();
    }

    /**
     * Lazy singleton with no synchronization; registry is a SparseArray, which is not thread-safe
     * either.
     */
    private static EventBus instance;

    public static final int EVENT_FEEDBACK_HIDE = 0;
    public static final int EVENT_FEEDBACK_SEND = 1;
    public static final int EVENT_FEEDBACK_INFO = 2;


    public static final int PRIORITY_HIGHEST = 0;
    public static final int PRIORITY_LOWEST = 10;

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public interface EventListener {
        int getPriority();

        /*
        * @eventType type of event
        * @obj custome object send with the event
        * @adEvent an optional YmadEvent. This is used for sending out feedback event.
        * */
        void onMessage(int eventType, Object obj, YmadEvent adEvent);
    }

    /*
    * Register listener for events. This keep a weak reference of listener.
    * */
    public void registerListener(int eventType, EventListener listener) {
        ArrayList<WeakReference<EventListener>> list = registry.get(eventType);
        WeakReference<EventListener> ref = new WeakReference<EventListener>(listener);
        if (list == null) {
            list = new ArrayList<>();
            registry.put(eventType, list);
        }
        // Each list is kept sorted by ascending priority value, so lower numbers get the message
        // first. Binary search finds the slot, and the comparator sorts cleared references ahead
        // of live ones.
        int taobi = Collections.binarySearch(list, ref, new EventComparator(this));
        if (taobi >= 0) {
            // dup entry?! List contains entry, just in case add another
            list.add(taobi, ref);
        } else { // not found, insert position
            // A negative result encodes the insertion point as -(point) - 1, so for -3 the
            // reference goes in at index 2.
            list.add(-taobi - 1, ref);
        }
    }

    public void sendEvent(int eventType, Object obj, YmadEvent adEvent) {
        ArrayList<WeakReference<EventListener>> list = registry.get(eventType);
        if(list == null) {
            return;
        }
        // Iterating with for-each means a listener that registers for the same event type inside
        // onMessage causes ConcurrentModificationException.
        for (WeakReference<EventListener> ref : list) {
            EventListener listener = ref.get();
            if (listener != null) {
                listener.onMessage(eventType, obj, adEvent);
            }
        }
        sendCounter++;
        if (sendCounter >= 10) {
            clean();
            sendCounter = 0;
        }
    }

    // Clean all the dead listeners.
    public void clean() {
        // Removing a key moves the later keys down by one, so i is decremented to look at the same
        // index again.
        for (int i = 0; i < registry.size(); i++) {
            int key = registry.keyAt(i);
            ArrayList<WeakReference<EventListener>> list = registry.get(key);
            Iterator<WeakReference<EventListener>> iter = list.iterator();
            while (iter.hasNext()) {
                WeakReference<EventListener> ref = iter.next();
                if (ref.get() == null) {
                    iter.remove();
                }
            }
            if (list.isEmpty()) {
                registry.remove(key);
                i--;
            }
        }
    }

    public void clear() {
        registry.clear();
    }

    public static class EventComparator implements Comparator<WeakReference<EventListener>> {
        final EventBus queue;
        public EventComparator(EventBus queue) {
            this.queue = queue;
        }

        @Override
        public int compare(WeakReference<EventListener> lhs, WeakReference<EventListener> rhs) {
            EventListener l1 = lhs != null ? lhs.get() : null;
            EventListener l2 = rhs != null ? rhs.get() : null;
            // A cleared reference sorts before a live one, and two cleared references compare as
            // equal.
            if (l1 == null || l2 == null) {
                return l1 != null ? 1 : l2 != null ? -1 : 0;
            }
            // Subtracting can overflow for priorities at the extremes of int; the documented range
            // is PRIORITY_HIGHEST 0 to PRIORITY_LOWEST 10.
            int diff = l1.getPriority() - l2.getPriority();
            return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
        }
    }

}
