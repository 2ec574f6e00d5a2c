package com.flurry.android.impl.core.executor;

import com.flurry.android.impl.core.util.TrackedSafeRunnable;

import java.util.concurrent.FutureTask;

/**
 * A FutureTask that keeps the runnable it runs, so executors can rank it (PriorityComparator).
 */
public class TrackedFutureTask<V> extends FutureTask<V> {

    private final Runnable fRunnable;

    public TrackedFutureTask(Runnable runnable, V result) {
        super(runnable, result);
        fRunnable = runnable;
    }

    public Runnable getRunnable() {
        return fRunnable;
    }
}
