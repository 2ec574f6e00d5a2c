/*
 * Appends to the caller's list the names that pass FileRepository.filter, taken from storagePath
 * or, when that is null, from the app's files directory; nothing is added when the listing returns
 * null.
 */
package com.yahoo.analytics.internal;

import java.io.File;
import java.util.List;

final class ListTask implements Runnable {

    private FileRepository cache;
    private List files;

    ListTask(FileRepository repo, List files) {
        this.cache = repo;
        this.files = files;
    }

    @Override
    public final void run() {
        File dir = cache.storagePath != null ? new File(cache.storagePath) : cache.context.getFilesDir();
        String[] children = dir.list(FileRepository.filter);
        if (null != children) {
            for (String name : children) {
                files.add(name);
            }
        }
    }
}
