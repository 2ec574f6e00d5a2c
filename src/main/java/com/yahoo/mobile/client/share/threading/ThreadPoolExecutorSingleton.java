package com.yahoo.mobile.client.share.threading;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Singleton class for handling all Thread Pool Execution tasks. Exceptions thrown by submitted
 * tasks are delivered to the main thread and rethrown there. This class wraps a
 * {@link ScheduledThreadPoolExecutor}.
 */
public class ThreadPoolExecutorSingleton implements ScheduledExecutorService {

    // Cpu count according to java
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    // Thread pool size
    private static final int poolSize = cpuCount + 1;

    // Singleton instance
    private static volatile ThreadPoolExecutorSingleton instance = null;

    // The Executor
    private ScheduledThreadPoolExecutor executor = null;



    /**
     * Class Constructor.
     */
    public ThreadPoolExecutorSingleton() {
        // Pool size is processors + 1. Threads get named via NamedThreadFactory, and uncaught
        // errors are reported on the main thread.
        executor = new ScheduledThreadPoolExecutor(poolSize, new NamedThreadFactory(
                "ThreadPoolExecutorSingleton-ThreadPool"));
    }

    /**
     * Returns the Singleton instance of this class.
     * 
     * @return Singleton ThreadPoolExecutor instance
     */
    public static ThreadPoolExecutorSingleton getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads without taking the lock on every call.
        if (instance == null) {
            synchronized (ThreadPoolExecutorSingleton.class) {
                if (instance == null) {
                    // The constructor is public, so other instances with their own pools can still
                    // exist besides this shared one.
                    instance = new ThreadPoolExecutorSingleton();
                }
            }
        }
        return instance;
    }



    /**
     * Shutdown the executor orderly.
     */
    @Override
    public void shutdown() {
        executor.shutdown();
    }

    /**
     * Executes a runnable in the thread pool. Any exception thrown by the runnable is rethrown
     * on the main thread.
     * 
     * @param r
     *            The runnable to run in the thread pool
     */
    @Override
    public void execute(final Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable null");
        }
        // Exceptions from r are caught by the wrapper and posted to the main thread, so the pool
        // thread survives. Errors are not caught and reach the thread's handler.
        executor.execute(new RunnableWrapper(this, r));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean awaitTermination(final long timeout, final TimeUnit unit)
            throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> Future<T> submit(Callable<T> task) {
        if (task == null) {
            throw new NullPointerException("Callable null");
        }
        // If the callable throws an Exception, the Future completes normally with null instead of
        // failing with ExecutionException. The exception goes to the main thread instead.
        return executor.submit(new CallableWrapper<T>(this, task));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        if (task == null) {
            throw new NullPointerException("Runnable null");
        }
        // The wrapper swallows task exceptions, so this Future yields result even when the task
        // failed.
        return executor.submit(new RunnableWrapper(this, task), result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Future<?> submit(Runnable task) {
        if (task == null) {
            throw new NullPointerException("Runnable null");
        }
        return executor.submit(new RunnableWrapper(this, task));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        // Wrap callables before delegating to the base executor
        return executor.invokeAll(wrapCallables(tasks));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout,
            TimeUnit unit) throws InterruptedException {

        // Wrap callables
        List<Callable<T>> wrappedCallables = new ArrayList<Callable<T>>(tasks.size());
        // tasks is used without a null check here, unlike wrapCallables, so a null collection
        // throws NullPointerException.
        for (Callable<T> callable : tasks) {
            if (callable == null) {
                throw new NullPointerException("Callable null");
            }
            wrappedCallables.add(new CallableWrapper<T>(this, callable));
        }
        // Timed-out tasks are cancelled by the base executor. Only exceptions that were thrown get
        // posted.
        return executor.invokeAll(wrappedCallables, timeout, unit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException,
            ExecutionException {
        // Wrap callables before delegating to the base executor
        return executor.invokeAny(wrapCallables(tasks));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Wrap callables before delegating to the base executor
        return executor.invokeAny(wrapCallables(tasks), timeout, unit);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        if (command == null) {
            throw new NullPointerException("Runnable null");
        }
        return executor.schedule(new RunnableWrapper(this, command), delay, unit);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        if (callable == null) {
            throw new NullPointerException("Callable null");
        }

        // The raw wrapper type is passed, so this call is not type-checked against V.
        return executor.schedule(new CallableWrapper(this, callable), delay, unit);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        if (command == null) {
            throw new NullPointerException("Runnable null");
        }

        // The wrapper catches Exceptions, so a failing run does not cancel later periodic runs.
        // Each failure is posted to the main thread.
        return executor.scheduleAtFixedRate(new RunnableWrapper(this, command), initialDelay, period, unit);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay,
            TimeUnit unit) {
        if (command == null) {
            throw new NullPointerException("Runnable null");
        }
        return executor.scheduleWithFixedDelay(new RunnableWrapper(this, command), initialDelay, delay, unit);
    }

    /**
     * Wraps callables.
     * 
     * @param callables The callables to wrap; {@code null} yields an empty list.
     */
    @NonNull
    private <T> List<Callable<T>> wrapCallables(@Nullable Collection<? extends Callable<T>> callables) {
        // null is treated as an empty collection rather than rejected.
        if (callables == null) {
            return new ArrayList<>(0);
        }

        // Wrap callables
        final List<Callable<T>> wrappedCallables = new ArrayList<>(callables.size());
        for (Callable<T> callable : callables) {
            // A null element aborts the whole call before any task is submitted.
            if (callable == null) {
                throw new NullPointerException("Callable null");
            }
            wrappedCallables.add(new CallableWrapper<T>(this, callable));
        }
        return wrappedCallables;
    }
}
