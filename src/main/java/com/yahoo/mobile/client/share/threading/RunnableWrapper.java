package com.yahoo.mobile.client.share.threading;

import android.support.annotation.NonNull;

final class RunnableWrapper implements Runnable {

    // Runnable instance
    private Runnable runnable;

    /**
     * Class Constructor.
     * 
     * @param threadPoolExecutorSingleton The executor that created this wrapper.
     * @param runnable The runnable to wrap.
     */
    public RunnableWrapper(final ThreadPoolExecutorSingleton threadPoolExecutorSingleton,
            @NonNull final Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // Catches Exception only. Errors still reach the pool thread's uncaught exception handler.
        try {
            runnable.run();
        } catch(Exception e) {
            // The exception is reported on the main thread instead of ending the pool thread's
            // task with it.
            MainThreadPoster.post(new SneakyRethrower(this, e));
        }
    }
}
