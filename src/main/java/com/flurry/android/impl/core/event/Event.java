package com.flurry.android.impl.core.event;

/**
 * An event of the Flurry SDK, delivered by name to the listeners registered with the
 * EventManager.
 */
public class Event {

    private final String fEventName;

    public Event(String eventName) {
        fEventName = eventName;
    }

    public String getEventName() {
        return fEventName;
    }

    /**
     * Hands the event to the EventManager, which notifies the listeners on the background handler.
     */
    public void post() {
        EventManager.getInstance().post(this);
    }
}
