package com.yahoo.comet.transport;

import java.util.Timer;

/**
 * This class allows retry with an exponentially growing delay, starting at 10 seconds
 * up to an interval of 5 mins
 */
public final class Backoff {
    private int delay;

    private Timer timer;

    public Backoff() {
        delay = 0;
        timer = new Timer();
    }

    public final void increase() {
        if (delay == 0) {
            // Sequence is 0, 10000, 20000, 40000, 80000, 160000, then capped at 300000 ms.
            delay = 10000;
        } else if ((delay << 1) > 300000) {
            delay = 300000;
        } else {
            delay <<= 1;
        }
    }

    public final void reset() {
        delay = 0;
    }

    public final void schedule(Runnable task, int delay) {
        // Total wait is the caller's base delay plus the current backoff, e.g. 5000 + 20000 =
        // 25000 ms.
        timer.schedule(new RunnableTimerTask(this, task), delay + this.delay);
    }
}
