package com.flurry.android.impl.crash;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Manages the <code>UncaughtExceptionHandler</code> chain.
 */
public final class FlurryCrashReporter {
    private static FlurryCrashReporter sInstance;

    /**
     * Handlers are held only as weak keys, so a handler nobody else references can be collected
     * and silently drop out of the chain.
     */
    private final Map<UncaughtExceptionHandler, Void> exceptionHandlerMap = new WeakHashMap();
    private final UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Constructs a FlurryCrashReporter and installs it as the default
     * uncaught exception handler. It is empty on initialization, and
     * <i>should</i> be populated with interested UncaughtExceptionHandlers.
     */
    private FlurryCrashReporter() {
        // Captured before installing our handler, so the previous default can still run after ours
        // and be put back by terminate().
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        FlurryCrashReporter$DefaultUncaughtExceptionHandler handler = new FlurryCrashReporter$DefaultUncaughtExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Gets the singleton instance of the FlurryCrashReporter. CANNOT be null.
     * 
     * @return
     *             the singleton instance.
     */
    public static synchronized FlurryCrashReporter getInstance() {
        // Only the first call installs the handler; later calls return the same instance without
        // touching the thread default.
        if (sInstance == null) {
            sInstance = new FlurryCrashReporter();
        }
        return sInstance;
    }

    /**
     * Restores the previous default uncaught exception handler and releases
     * the singleton instance.
     */
    public static synchronized void destroyInstance() {
        if (sInstance != null) {
            sInstance.terminate();
        }
        // Cleared even if already null, so a later getInstance() builds a fresh reporter that
        // captures whatever default is current then.
        sInstance = null;
    }

    /**
     * Restores the default uncaught exception handler that was set before
     * this reporter was created.
     */
    private void terminate() {
        // If another handler replaced ours in the meantime, this overwrites it too.
        Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
    }

    /**
     * Adds a specified UncaughtExceptionHandler to this manager, to handle
     * uncaught exceptions.
     * 
     * @param handler
     *             the uncaught exception handler.
     */
    public final void addExceptionHandler(UncaughtExceptionHandler handler) {
        synchronized (exceptionHandlerMap) {
            // Adding the same handler twice keeps one entry, so it is called once per crash.
            exceptionHandlerMap.put(handler, null);
        }
    }

    /**
     * Removes the specified UncaughtExceptionHandler from the manager. It will
     * no longer be called when uncaught exceptions are encountered.
     * 
     * @param handler
     *             the uncaught exception handler.
     */
    public final void removeExceptionHandler(UncaughtExceptionHandler handler) {
        synchronized (exceptionHandlerMap) {
            exceptionHandlerMap.remove(handler);
        }
    }

    /**
     * Invokes all registered UncaughtExceptionHandlers. NOTE: This should be
     * invoked before the default exception handler is called.
     * 
     * @param thread
     *             the thread that threw the exception.
     * @param ex
     *             the exception thrown.
     */
    final void callUncaughtExceptionHandlers(Thread thread, Throwable ex) {
        // Iterates a copy, so handlers may add or remove handlers while running without a
        // ConcurrentModificationException. The order of calls is not defined.
        for (UncaughtExceptionHandler handler : getExceptionHandlerSet()) {
            try {
                // Each handler is isolated, so a throwing handler cannot stop the others or the
                // default handler from running.
                handler.uncaughtException(thread, ex);
            } catch (Throwable t) {
                // Eat the exception.
            }
        }
    }

    private Set<UncaughtExceptionHandler> getExceptionHandlerSet() {
        synchronized (exceptionHandlerMap) {
            // Snapshot, so the handlers can be iterated outside the lock.
            return new HashSet<>(exceptionHandlerMap.keySet());
        }
    }

    /**
     * Invokes the default exception handler.
     * 
     * @param thread
     *             the thread that threw the exception.
     * @param ex
     *             the exception thrown.
     */
    final void callDefaultUncaughtExceptionHandler(Thread thread, Throwable ex) {
        // Null when no default handler existed before this reporter was installed.
        if (defaultExceptionHandler != null) {
            try {
                defaultExceptionHandler.uncaughtException(thread, ex);
            } catch (Throwable t) {
                // Eat the exception.
            }
        }
    }

}
