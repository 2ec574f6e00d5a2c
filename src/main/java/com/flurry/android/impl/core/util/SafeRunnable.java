/*
 * Wraps a task so that any Throwable from its work is logged and stops there, leaving the thread
 * that runs it, such as an executor worker, untouched. Subclasses implement safeRun; run is final,
 * so the catch cannot be bypassed.
 */
package com.flurry.android.impl.core.util;

import com.flurry.android.impl.core.log.Flog;

/**
 * A Runnable whose failures are logged instead of reaching the thread that runs it. Subclasses put
 * their work in safeRun.
 */
public abstract class SafeRunnable implements Runnable {

    private static final String kLogTag = SafeRunnable.class.getSimpleName();

    @Override
    public final void run() {
        try {
            // Exceptions, including checked ones allowed by safeRun's signature, and Errors all
            // end here.
            safeRun();
        } catch (Throwable t) {
            // Logged with this class's tag, an empty message and the throwable.
            Flog.p(6, kLogTag, "", t);
        }
    }

    public abstract void safeRun() throws Exception;
}
