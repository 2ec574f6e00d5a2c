/*
 * Runs a tick runnable on the shared background handler after each interval; the runnable posts a
 * tick and reschedules while repeat and running both hold.
 */
package com.flurry.android.impl.ads.timer;

import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.util.SafeRunnable;

public class Timer {

    /**
     * Read again at each rescheduling, so a change applies from the next tick.
     */
    long intervalMS;

    boolean repeat;

    boolean running;

    SafeRunnable tickRunnable;

    public Timer() {
        this.intervalMS = 1000;
        this.repeat = true;
        this.running = false;
        tickRunnable = new TickRunnable(this);
    }

    public void setIntervalMS(long intervalMS) {
        this.intervalMS = intervalMS;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public synchronized void start() {
        if (!this.running) {
            FlurryCore.getInstance().postOnBackgroundHandlerDelayed(this.tickRunnable, this.intervalMS);
            // The running flag keeps repeated start calls from posting a second runnable chain.
            this.running = true;
        }
    }

    public synchronized void stop() {
        if (this.running) {
            FlurryCore.getInstance().removeFromBackgroundHandler(this.tickRunnable);
            this.running = false;
        }
    }

    public synchronized boolean isRunning() {
        return this.running;
    }
}
