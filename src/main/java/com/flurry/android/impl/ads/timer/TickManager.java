/*
 * Shares one repeating 100 ms timer among all TickEvent listeners, using the global event manager
 * and a lazily created singleton. Adding a listener starts the timer, and removing the last one
 * stops it.
 */
package com.flurry.android.impl.ads.timer;

import com.flurry.android.impl.core.event.EventListener;
import com.flurry.android.impl.core.event.EventManager;

/**
 * Centralize a number of timers onto a single TickEvent
 */

public class TickManager {

    private static long kTickManagerIntervalMS = 100;
    private static TickManager sInstance = null;

    private final Timer fTimer;

    private TickManager() {
        fTimer = new Timer();
        fTimer.setIntervalMS(kTickManagerIntervalMS);
        fTimer.setRepeat(true);
    }

    public static synchronized TickManager getInstance() {
        if (sInstance == null) {
            sInstance = new TickManager();
        }
        return sInstance;
    }

    public static synchronized void destroyInstance() {
        if (sInstance != null) {
            // Removes every tick listener and stops the timer before dropping the instance, so the
            // next getInstance builds a fresh, stopped timer.
            sInstance.removeAllListeners();
            sInstance = null;
        }
    }

    public synchronized void removeAllListeners() {
        EventManager.getInstance().removeListener(TickEvent.EVENT_NAME);
        fTimer.stop();
    }

    public synchronized void addListener(EventListener<TickEvent> listener) {
        EventManager.getInstance().addListener(TickEvent.EVENT_NAME, listener);
        // Timer.start does nothing while the timer already runs, so repeated adds schedule no
        // extra ticks.
        if (EventManager.getInstance().getListenerCount(TickEvent.EVENT_NAME) > 0) {
            fTimer.start();
        }
    }

    public synchronized void removeListener(EventListener<TickEvent> listener) {
        EventManager.getInstance().removeListener(TickEvent.EVENT_NAME, listener);
        if (EventManager.getInstance().getListenerCount(TickEvent.EVENT_NAME) == 0) {
            fTimer.stop();
        }
    }
}
