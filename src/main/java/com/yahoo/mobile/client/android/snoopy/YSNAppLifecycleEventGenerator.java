/*
 * Turns the platform's per-activity start and stop callbacks into app-wide lifecycle events by
 * counting started activities. YSNActivityLifecycleCallbacks forwards each start and stop to the
 * generator. The generator changes its counter under its own lock, then builds an event outside
 * the lock and hands it to every store and observer. The counter and the launching flag also set
 * the container state stamped on each event, so start() before any activity reports LAUNCHING.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * Generates the app lifecycle events of YSNSnoopy: app_start when started, app_act when the first
 * activity starts and app_inact when the last one stops. Each event goes to every event store and
 * to the observers (YSNEventFactory keeps the last lifecycle event).
 */
public class YSNAppLifecycleEventGenerator extends Observable {

    private final List<YSNEventStore> eventStores;
    private final YSNContainer container;
    private final YSNSnoopy.YSNLogLevel logLevel;
    /**
     * Number of activities between their start and stop; a stop at zero is ignored, so it never
     * goes below zero.
     */
    private int startedActivities = 0;
    /**
     * True until the first activity start; until then getContainerState answers LAUNCHING.
     */
    private boolean launching = true;

    public YSNAppLifecycleEventGenerator(List<YSNEventStore> eventStores, Context context, YSNSnoopy.YSNLogLevel logLevel) {
        this.eventStores = eventStores;
        this.container = new YSNContainer(context);
        this.logLevel = logLevel;
        // Registered in the constructor, so the factory also sees the app_start event that start()
        // sends.
        addObserver(YSNEventFactory.getInstance());
    }

    public final void start() {
        dispatch(LifecycleEvent.app_start);
    }

    final void onActivityStarted() {
        boolean first;
        synchronized (this) {
            // The post-increment compares the old count, so only 0 to 1 is the first start; a
            // second activity starting at count 1 sends nothing.
            first = (this.startedActivities++ == 0);
            this.launching = false;
        }
        // The event is sent after the lock is released, so slow stores do not hold up other starts
        // and stops.
        if (first) {
            dispatch(LifecycleEvent.app_act);
        }
    }

    final void onActivityStopped() {
        boolean last;
        synchronized (this) {
            // A stop with no counted start is dropped, which keeps the count non-negative and
            // sends no extra app_inact.
            if (this.startedActivities == 0) {
                return;
            }
            last = (--this.startedActivities == 0);
        }
        if (last) {
            dispatch(LifecycleEvent.app_inact);
        }
    }

    public final String getContainerType() {
        return this.container.getContainerType().toString();
    }

    public final synchronized String getContainerState() {
        // LAUNCHING holds until any activity has started; after that the count picks foreground
        // for one or more and background for zero.
        if (this.launching) {
            return AppState.LAUNCHING.toString();
        }
        return this.startedActivities > 0 ? AppState.FOREGROUND.toString() : AppState.BACKGROUND.toString();
    }

    private void dispatch(LifecycleEvent lifecycleEvent) {
        YSNEvent event = YSNEventFactory.getInstance().createEvent(YSNSnoopy.YSNEventType.LIFECYCLE,
                lifecycleEvent.toString(), 0, new HashMap<String, Object>(), null, false,
                getContainerType(), getContainerState(), null, YSNSnoopy.getInstance().nextEventId());
        for (YSNEventStore store : this.eventStores) {
            store.logEvent(event);
        }
        // Observable notifies only after setChanged, so without it the factory would never see the
        // event.
        setChanged();
        notifyObservers(event);
    }

    /**
     * Feeds activity starts and stops to a generator.
     */
    public static class YSNActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private final YSNAppLifecycleEventGenerator generator;

        public YSNActivityLifecycleCallbacks(YSNAppLifecycleEventGenerator generator) {
            this.generator = generator;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            this.generator.onActivityStarted();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            this.generator.onActivityStopped();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
