package com.yahoo.mobile.client.share.threading;

import android.support.annotation.NonNull;

import java.util.concurrent.Callable;

/**
 * Wrapper for callables.
 */
/* package */ final class CallableWrapper<T> implements Callable<T> {

    // Callable instance
    private Callable<T> callable;

    /**
     * Class Constructor.
     * 
     * @param threadPoolExecutorSingleton The executor that created this wrapper.
     * @param callable The callable to wrap.
     */
    public CallableWrapper(final ThreadPoolExecutorSingleton threadPoolExecutorSingleton, @NonNull final Callable callable) {
        // The executor argument is not kept. Only the callable is stored.
        this.callable = callable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final T call() {
        // Catches Exception only. Errors propagate to the executor and into the Future.
        try {
            return callable.call();
        } catch (Exception e) {
            MainThreadPoster.post(new ExceptionRethrower(this, e));
            // Callers cannot tell a failure from a legitimate null result, except through the
            // exception posted to the main thread.
            return null;
        }
    }
}
