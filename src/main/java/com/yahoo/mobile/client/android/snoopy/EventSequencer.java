/*
 * Builds AnalyticsEvent objects and adds context parameters taken from earlier events. As an
 * Observer registered by SessionTracker, update records the name and time of the latest screen
 * view and lifecycle event. createEvent then writes those values into the params of later
 * screen-view and lifecycle events, along with a running lifecycle counter. SessionTracker
 * publishes an event only after creating it, so an event never sees itself as its own predecessor.
 */
package com.yahoo.mobile.client.android.snoopy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

@Deprecated
public final class EventSequencer implements Observer {
    private static Object lock = new Object();
    private volatile LifecycleEvent lastLifecycle;
    private volatile long lastLifecycleTime;
    private volatile int sequenceNumber = 0;
    private static volatile EventSequencer instance;
    private volatile String previousScreen;
    private volatile long previousScreenTime;

    /**
     * The unlocked test skips the lock once the instance exists, and the second test under the
     * lock keeps two threads from each creating one. The volatile field makes the published
     * instance visible to other threads.
     */
    public static EventSequencer getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EventSequencer();
                }
            }
        }

        return instance;
    }

    /**
     * This overload takes the sequence from Snoopy2.
     */
    public final AnalyticsEvent createEvent(EventType eventType, String name, long value, Map<String, Object> params, List<Map<String, String>> segments, boolean userGenerated, String deviceType, String appState, EventCategory category) {
        return createEvent(eventType, name, value, params, segments, userGenerated, deviceType, appState, null, Snoopy2.getInstance().nextEventIndex(), category);
    }

    /**
     * A non-null params map is modified in place, so the caller's map gains the added keys. Screen
     * views get prsevent and prsevets; lifecycle events get those plus prlevent, prlevets and
     * lseq; other types pass through unchanged.
     */
    public final AnalyticsEvent createEvent(EventType eventType, String name, long value, Map<String, Object> params, List<Map<String, String>> segments, boolean userGenerated, String deviceType, String appState, String sessionId, long sequence, EventCategory category) {
        Map<String, Object> eventParams;
        if (params == null) {
            eventParams = new HashMap<String, Object>();
        } else {
            eventParams = params;
        }

        if (eventType == EventType.SCREENVIEW) {
            addPreviousScreen(eventParams);
        } else if (eventType == EventType.LIFECYCLE) {
            addPreviousScreen(eventParams);
            addPreviousLifecycle(eventParams);
            addSequence(eventParams);
        }

        return new AnalyticsEvent(eventType, name, value, eventParams, segments, userGenerated, deviceType, appState, sessionId, sequence, category);
    }

    private synchronized void setPreviousScreen(String screenName, long timestamp) {
        this.previousScreen = screenName;
        this.previousScreenTime = timestamp;
    }

    private synchronized void addPreviousScreen(Map<String, Object> map) {
        if (this.previousScreen != null) {
            map.put("prsevent", this.previousScreen.toString());
            map.put("prsevets", String.valueOf(this.previousScreenTime));
        }
    }

    private synchronized void setLifecycle(LifecycleEvent lifecycleEvent, long timestamp) {
        this.lastLifecycle = lifecycleEvent;
        this.lastLifecycleTime = timestamp;
    }

    private synchronized void addPreviousLifecycle(Map<String, Object> map) {
        if (this.lastLifecycle != null) {
            map.put("prlevent", this.lastLifecycle.toString());
            map.put("prlevets", String.valueOf(this.lastLifecycleTime));
        }
    }

    /**
     * The read and the increment happen under the object lock, so each lifecycle event gets a
     * distinct value: the first gets 0 and the next gets 1. The value is stored as an Integer, not
     * a String.
     */
    private synchronized void addSequence(Map<String, Object> map) {
        int i = this.sequenceNumber;
        this.sequenceNumber = i + 1;
        map.put("lseq", i);
    }

    @Override
    public final void update(Observable observable, Object obj) {
        if (obj instanceof AnalyticsEvent) {
            AnalyticsEvent analyticsEvent = (AnalyticsEvent) obj;
            if (analyticsEvent.type == EventType.SCREENVIEW) {
                setPreviousScreen(analyticsEvent.name, System.currentTimeMillis());
            } else if (analyticsEvent.type == EventType.LIFECYCLE) {
                // valueOf throws IllegalArgumentException unless the lifecycle event's name
                // exactly matches a LifecycleEvent constant, such as "app_start".
                setLifecycle(LifecycleEvent.valueOf(analyticsEvent.name), System.currentTimeMillis());
            }
        }
    }
}
