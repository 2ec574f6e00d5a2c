/*
 * Runs the repository's initialize step and then, if a callback was given, signals completion, so
 * the callback fires only after initialize returns without throwing.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.VoidCallback;

final class FileSyncTask implements Runnable {

    private FileRepository cache;
    private VoidCallback callback;

    FileSyncTask(FileRepository repo, VoidCallback cb) {
        this.cache = repo;
        this.callback = cb;
    }

    @Override
    public final void run() {
        this.cache.initialize();
        if (null != this.callback) {
            this.callback.onComplete();
        }
    }
}
