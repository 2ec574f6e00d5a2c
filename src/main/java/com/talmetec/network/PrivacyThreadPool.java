package com.talmetec.network;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Lazily created shared pool of processors plus one threads, e.g. 9 on an 8-core device.
 */
final class PrivacyThreadPool {
    // thread pool with default size being num processors + 1
    private final ExecutorService executor;
    /**
     * Read and incremented by PrivacyThreadFactory to number thread names.
     */
    int threadCount;

    private static PrivacyThreadPool instance;

    private PrivacyThreadPool() {
        ThreadFactory myFactory = new PrivacyThreadFactory(this);

        executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() + 1, myFactory);
    }

    public static void execute(@NonNull Runnable runnable) {
        try {
            // Unsynchronized fast path; ensureInstance checks again under the lock so only one
            // pool is created.
            if (instance == null) {
                ensureInstance();
            }
            // A rejected task is dropped with no error reaching the caller.
            instance.executor.execute(runnable);
        } catch (RejectedExecutionException possibleShutdownException) {
            // there is a chance that executor has been shut down,
            // and in this case the new task will be discarded silently
        }
    }

    /**
     * Lazy initialization of instance
     */
    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new PrivacyThreadPool();
        }
    }
}
