package com.yahoo.mobile.client.share.threading;

import java.util.concurrent.ThreadFactory;

/**
 * A factory for threads that sets the thread name.
 */
public final class NamedThreadFactory implements ThreadFactory {

    // Thread incrementor
    private int threadCount = 0;

    // Thread base name
    private String namePrefix = null;



    /**
     * Class constructor.
     *
     * @param namePrefix All spawned threads will have this base name.
     */
    public NamedThreadFactory(final String namePrefix) {
        // Each thread is named prefix-N, with N counting up from 0 per factory, for example
        // "pool-0", "pool-1".
        this.namePrefix = namePrefix;
    }



    /**
     * {@inheritDoc}
     */
    @Override
    public final Thread newThread(Runnable r) {
        // Construct custom thread
        final Thread thread = new Thread(r, namePrefix + "-" + (threadCount++));
        // Set exception handler
        thread.setUncaughtExceptionHandler(new UncaughtExceptionLogger(this));
        // Every thread carries a handler that logs its name and reports the failure on the main
        // thread.
        return thread;
    }
}
