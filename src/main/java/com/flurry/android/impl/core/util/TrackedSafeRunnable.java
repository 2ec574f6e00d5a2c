/*
 * Adds a mutable priority to SafeRunnable so that a PriorityComparator-based queue can order
 * tasks.
 */
package com.flurry.android.impl.core.util;

/**
 * A SafeRunnable with a priority; executors that use PriorityComparator run smaller values first.
 */
public abstract class TrackedSafeRunnable extends SafeRunnable {

    /**
     * The default Integer.MAX_VALUE puts tasks whose priority was never set behind every task
     * given an explicit priority.
     */
    private int priority = Integer.MAX_VALUE;

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }
}
