/*
 * Wraps an ExecutorService so that submitting and waiting never throw to the caller: failures are
 * logged through Diagnostics and the caller gets null instead. submitAndGet blocks for the task's
 * result, while submit and submitCallable wrap the task in SafeRunnable or SafeCallable so that
 * exceptions thrown while it runs are also logged.
 */
package com.crashlytics.android.proto;

import android.os.Looper;

import framework.android.kit.core.Diagnostics;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

final class SafeExecutor {

    private final ExecutorService executor;

    public SafeExecutor(ExecutorService executorService){
        this.executor = executorService;
    }

    final <T> T submitAndGet(Callable<T> task) {
        T t = null;

        try {

            // On the main thread, wait at most 4 seconds for the result.

            if (Looper.getMainLooper() == Looper.myLooper()) {
                // On the main thread, a timeout makes get throw TimeoutException, which is caught
                // below and turned into null; the task itself is not cancelled.
                return executor.submit(task).get(4, TimeUnit.SECONDS);
            }else{
                // Off the main thread the wait has no time limit.
                return executor.submit(task).get();
            }


        } catch (RejectedExecutionException e){
            Diagnostics.logger();
        }
        catch (Exception e) {
            Diagnostics.logger();
        }
        // Reached only after an exception, so t is still null here.
        return t;
    }

    final Future<?> submit(final Runnable runnable) {
        Future<?> result = null;

        try {
            // Returns null if the executor rejects the task, for example after shutdown.
            result = executor.submit(new SafeRunnable(this, runnable));
        } catch (RejectedExecutionException e){
            Diagnostics.logger();
        }

        return result;
    }

    final <T> Future<T> submitCallable(final Callable<T> task) {
        Future<T> result = null;

        try {
            // Like submit, this returns null on rejection; the Future's value is null if the
            // wrapped task threw.
            result = executor.submit(new SafeCallable(this, task));
        } catch (RejectedExecutionException e){
            Diagnostics.logger();
        }
        return result;
    }
}
