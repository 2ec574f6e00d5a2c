/*
 * Orders runnables by an integer priority taken from tracked runnables, placing lower values ahead
 * of higher ones. It reads the priority from a TrackedFutureTask's wrapped runnable or from a
 * TrackedSafeRunnable directly, and logs any other runnable class.
 */
package com.flurry.android.impl.core.executor;

import android.util.Log;

import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.impl.core.util.TrackedSafeRunnable;

import java.util.Comparator;

public class PriorityComparator implements Comparator<Runnable> {

    private static final String TAG = "PriorityComparator";

    /*
     * (non-Javadoc)
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Runnable lhs, Runnable rhs) {
        int lhsPriority = getPriority(lhs);
        int rhsPriority = getPriority(rhs);
        // Comparing rather than subtracting avoids overflow: with the MAX_VALUE default, MAX_VALUE
        // minus -1 would wrap negative.
        if (lhsPriority < rhsPriority) {
            return -1;
        } else if (lhsPriority > rhsPriority) {
            return 1;
        } else {
            return 0;
        }
    }

    private int getPriority(Runnable runnable) {
        // Null runnables, unknown classes and futures without a wrapped runnable keep MAX_VALUE,
        // so they sort after every tracked task.
        int priority = Integer.MAX_VALUE;
        if (runnable == null) {
            return priority;
        }
        if (runnable instanceof TrackedFutureTask<?>) {
            TrackedSafeRunnable trackedRunnable = (TrackedSafeRunnable) ((TrackedFutureTask<?>) runnable).getRunnable();
            if (trackedRunnable != null) {
                priority = trackedRunnable.getPriority();
            }
        } else if (runnable instanceof TrackedSafeRunnable) {
            priority = ((TrackedSafeRunnable) runnable).getPriority();
        } else {
            Flog.p(Log.ERROR, TAG, "Unknown runnable class: " + runnable.getClass().getName());
        }
        return priority;
    }
}
