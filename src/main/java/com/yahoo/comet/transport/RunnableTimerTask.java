package com.yahoo.comet.transport;

import java.util.TimerTask;

/**
 * Wrapper class to facilitate passing a Runnable object as a TimerTask
 */
final class RunnableTimerTask extends TimerTask {

    private Runnable task;

    /**
     * The backoff argument is not kept.
     */
    RunnableTimerTask(Backoff backoff, Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.run();
    }
}
