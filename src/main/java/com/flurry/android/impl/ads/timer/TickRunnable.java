/*
 * Background task that posts one TickEvent per run and reschedules itself after the timer's
 * interval.
 */
package com.flurry.android.impl.ads.timer;

import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.util.SafeRunnable;

class TickRunnable extends SafeRunnable {

    final Timer timer;

    TickRunnable(Timer timer) {
        super();
        this.timer = timer;
    }

    @Override
    public void safeRun() {
        new TickEvent().post();
        // Reschedule itself while the timer is repeating and still running
        if (this.timer.repeat && this.timer.running) {
            // Timer.stop removes the queued runnable and clears running, so a run already underway
            // also stops the chain.
            FlurryCore.getInstance().postOnBackgroundHandlerDelayed(this.timer.tickRunnable, this.timer.intervalMS);
        }
    }
}
