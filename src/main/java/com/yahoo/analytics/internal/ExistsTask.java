/*
 * Deletes the named file, from storagePath when set or otherwise from the app's private files
 * directory, and writes into the caller's one-element array whether the delete succeeded.
 */
package com.yahoo.analytics.internal;

import java.io.File;

final class ExistsTask implements Runnable {
    private FileRepository cache;
    private boolean[] array;
    private String fileName;

    ExistsTask(FileRepository repo, boolean[] array, String name) {
        this.cache = repo;
        this.array = array;
        this.fileName = name;
    }

    @Override
    public final void run() {
        if (cache.storagePath != null) {
            File file = new File(cache.storagePath, this.fileName);
            this.array[0] = file.delete();
        } else {
            this.array[0] = cache.context.deleteFile(this.fileName);
        }
    }
}
