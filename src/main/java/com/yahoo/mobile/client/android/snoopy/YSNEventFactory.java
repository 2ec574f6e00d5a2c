/*
 * Builds YSNEvent objects and, as an Observer, remembers the last screen view and the last
 * lifecycle event it is notified of. update records the name and the current wall-clock time of
 * each observed SCREENVIEW or LIFECYCLE event. createEvent then copies that remembered state into
 * the params of new SCREENVIEW and LIFECYCLE events, and each LIFECYCLE event also takes the next
 * lseq number. The prs and prl keys appear only after update has been called with a matching
 * event, so the factory must be registered with the Observable that publishes events. All reads
 * and writes of the shared state go through synchronized methods.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEventType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Factory for generating YSNEvent. The factory ensures appropriate
 * parameters such as lifecycle and screenview parameters are added for YSNEvents
 * of the types: YSNEventType.SCREENVIEW and YSNEventType.LIFECYCLE
 *
 */
public class YSNEventFactory implements Observer {

    /**
     * Counts LIFECYCLE events built. It starts at 0 and is read, then incremented, under the
     * instance lock, so the first event gets lseq 0 and the next gets 1.
     */
    private volatile int sequence = 0;
    private volatile long lifecycleTime;
    private volatile LifecycleEvent lifecycleEvent;
    private volatile long screenTime;
    private volatile String screenName;
    private volatile static YSNEventFactory instance;
    private static Object lock = new Object();

    /**
     * Double-checked lazy creation; because instance is volatile, a thread that skips the lock
     * never sees a half-built factory.
     */
    public static YSNEventFactory getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new YSNEventFactory();
                }
            }
        }
        return instance;
    }

    public final YSNEvent createEvent(YSNEventType type, String name, long timestamp, Map<String, Object> params, List<Map<String, String>> parameterLists,
                                      boolean userGenerated, String extra1,
                                      String extra2) {
        // This form passes a null extra3 and uses YSNSnoopy's next event id as the elapsedMillis
        // argument.
        return createEvent(type, name, timestamp, params, parameterLists, userGenerated, extra1, extra2, null, YSNSnoopy.getInstance().nextEventId());
    }

    public final YSNEvent createEvent(YSNEventType type, String name, long timestamp, Map<String, Object> params, List<Map<String, String>> parameterLists,
                                      boolean userGenerated,
                                      String extra1, String extra2, String extra3, long elapsedMillis) {
        // A null map is replaced so the added keys have somewhere to go; when the caller supplies
        // a map, it is changed in place.
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        if (type == YSNEventType.SCREENVIEW) {
            // Add screenview last event params
            addScreenViewParams(params);
        } else if (type == YSNEventType.LIFECYCLE) {
            // Add screenview last event and lifecycle last event params, plus the lifecycle sequence
            addScreenViewParams(params);
            addLifecycleParams(params);
            addSequence(params);
        }

        return new YSNEvent(type, name, timestamp, params, parameterLists, userGenerated, extra1, extra2, extra3, elapsedMillis);
    }

    private synchronized void setScreenView(String name, long timestamp) {
        this.screenName = name;
        this.screenTime = timestamp;
    }

    private synchronized void addScreenViewParams(Map<String, Object> params) {
        if (this.screenName != null) {
            params.put("prsevent", this.screenName.toString());
            params.put("prsevets", String.valueOf(this.screenTime));
        }
    }

    private synchronized void setLifecycle(LifecycleEvent lifecycleEvent, long timeStamp) {
        this.lifecycleEvent = lifecycleEvent;
        this.lifecycleTime = timeStamp;

    }

    private synchronized void addLifecycleParams(Map<String, Object> params) {
        if (this.lifecycleEvent != null) {
            params.put("prlevent", this.lifecycleEvent.toString());
            params.put("prlevets", String.valueOf(this.lifecycleTime));
        }
    }

    private synchronized void addSequence(Map<String, Object> params) {
        // lseq is stored as a boxed Integer, unlike the prs and prl values, which are stored as
        // strings.
        params.put("lseq", this.sequence++);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof YSNEvent) {
            YSNEvent event = (YSNEvent) data;
            if (event.type == YSNEventType.SCREENVIEW) {
                // The stored time is when the notification arrives, not the event's own timestamp.
                setScreenView(event.name, System.currentTimeMillis());
            } else if (event.type == YSNEventType.LIFECYCLE) {
                // valueOf throws IllegalArgumentException unless the event name exactly matches a
                // LifecycleEvent constant name.
                setLifecycle(LifecycleEvent.valueOf(event.name), System.currentTimeMillis());
            }
        }
    }
}
