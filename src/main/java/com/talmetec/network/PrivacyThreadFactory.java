/*
 * Creates the pool's worker threads, naming each with the pool's running count, so the first
 * thread is "PrivacyThreadPoolUtil-0", the next ends in 1, and so on.
 */
package com.talmetec.network;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

final class PrivacyThreadFactory implements ThreadFactory {

    private PrivacyThreadPool pool;

    PrivacyThreadFactory(PrivacyThreadPool pool) {
        this.pool = pool;
    }

    @Override
    public final Thread newThread(@NonNull Runnable runnable) {
        String name = "PrivacyThreadPoolUtil-" + pool.threadCount++;
        return new Thread(runnable, name);
    }
}
