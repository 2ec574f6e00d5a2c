package com.flurry.android.impl.core.event;

import android.text.TextUtils;

import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.collections.ArrayListMultimap;
import com.flurry.android.impl.core.reference.EquatableWeakReference;
import com.flurry.android.impl.core.util.SafeRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Central controller for all events which can be observed and reacted to. All
 * operations on the EventManager are thread safe.
 */
public class EventManager {

    /**
     * Created lazily by getInstance and cleared by destroyInstance; a later getInstance builds a
     * fresh, empty manager.
     */
    private static EventManager sInstance;

    /**
     * Map containing references from the eventName to the observing object
     */
    private final ArrayListMultimap<String, EquatableWeakReference<EventListener<?>>> mForwardMap;

    /**
     * Map containing reverse references from the object to the eventName which
     * it is observing
     */
    private final ArrayListMultimap<EquatableWeakReference<EventListener<?>>, String> mReverseMap;

    /**
     * Default constructor.
     */
    private EventManager() {
        mForwardMap = new ArrayListMultimap<>();
        mReverseMap = new ArrayListMultimap<>();
    }

    public static synchronized EventManager getInstance() {
        if (sInstance == null) {
            sInstance = new EventManager();
        }
        return sInstance;
    }

    public static synchronized void destroyInstance() {
        if (sInstance != null) {
            sInstance.removeAllListeners();
            sInstance = null;
        }
    }

    /**
     * Remove all listeners in this EventManager.
     */
    public synchronized void removeAllListeners() {
        mForwardMap.clear();
        mReverseMap.clear();
    }

    /**
     * Add an event to the manager.
     *
     * @param eventName
     *            name of event which the object is observing.
     * @param eventListener
     *            observing object that will be notified.
     */
    public synchronized void addListener(String eventName, EventListener<?> eventListener) {
        // An empty event name or a null listener is ignored without error.
        if (TextUtils.isEmpty(eventName) || (eventListener == null)) {
            return;
        }
        // Lookups and removals build a new wrapper, so they match a stored entry only if wrappers
        // compare equal by the listener they hold.
        EquatableWeakReference<EventListener<?>> weakListener = new EquatableWeakReference<>(eventListener);
        // A listener is kept once per event, so a repeated add does not make post notify it twice.
        if (mForwardMap.containsEntry(eventName, weakListener)) {
            return;
        }
        // Both maps are updated under the same lock so every forward entry has a matching reverse
        // entry.
        mForwardMap.put(eventName, weakListener);
        mReverseMap.put(weakListener, eventName);
    }

    /**
     * Remove an event from the manager.
     *
     * @param eventName
     *            name of event to remove.
     * @param eventListener
     *            observing object.
     */
    public synchronized void removeListener(String eventName, EventListener<?> eventListener) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EquatableWeakReference<EventListener<?>> weakListener = new EquatableWeakReference<>(eventListener);
        mForwardMap.remove(eventName, weakListener);
        mReverseMap.remove(weakListener, eventName);
    }

    /**
     * Remove an event from the manager.
     *
     * @param eventName
     *            name of event to remove.
     */
    public synchronized void removeListener(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Reverse entries are removed before the forward list is dropped, because that list is
        // what names them.
        List<EquatableWeakReference<EventListener<?>>> eventListeners = mForwardMap.get(eventName);
        for (EquatableWeakReference<EventListener<?>> eventListener : eventListeners) {
            mReverseMap.remove(eventListener, eventName);
        }
        mForwardMap.removeAll(eventName);
    }

    /**
     * Remove all events from the manager.
     *
     * @param eventListener
     *            observing object.
     */
    public synchronized void removeListener(EventListener<?> eventListener) {
        if (eventListener == null) {
            return;
        }
        EquatableWeakReference<EventListener<?>> weakListener = new EquatableWeakReference<>(eventListener);
        // The reverse map gives this listener's event names directly, so not every event needs to
        // be scanned.
        for (String eventName : mReverseMap.get(weakListener)) {
            mForwardMap.remove(eventName, weakListener);
        }
        mReverseMap.removeAll(weakListener);
    }

    /**
     * Returns the number of listeners.
     *
     * @param eventName
     *            name of event
     */
    public synchronized int getListenerCount(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return 0;
        }
        // This counts references that may already be garbage collected, so it can exceed what
        // getListeners returns.
        return mForwardMap.get(eventName).size();
    }

    /**
     * Deliver an event to its observers.
     *
     * @param event
     *            event to send.
     */
    public void post(Event event) {
        if (event == null) {
            return;
        }
        // Not synchronized: getListeners copies the listeners under the lock, and each one is then
        // notified later on the background handler. A listener removed after the copy may still be
        // notified.
        for (final EventListener<?> listener : getListeners(event.getEventName())) {
            FlurryCore.getInstance().postOnBackgroundHandler(new SafeRunnable() {
                @Override
                public void safeRun() {
                    ((EventListener<Event>) listener).notify(event);
                }
            });
        }
    }

    /**
     * Get all the observers of an event.
     */
    public synchronized List<EventListener<?>> getListeners(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return Collections.emptyList();
        }
        List<EventListener<?>> listeners = new ArrayList<>();
        Iterator<EquatableWeakReference<EventListener<?>>> itr = mForwardMap.get(eventName).iterator();
        while (itr.hasNext()) {
            EventListener<?> listener = itr.next().get();
            if (listener == null) {
                // Listeners that were garbage collected are removed through the iterator as they
                // are found.
                itr.remove();
                continue;
            }
            listeners.add(listener);
        }
        return listeners;
    }
}
