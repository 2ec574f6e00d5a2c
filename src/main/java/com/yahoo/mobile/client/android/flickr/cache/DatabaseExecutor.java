/*
 * Runs database work one task at a time on a single background thread. The PendingDatabase is
 * opened lazily by the first task and kept in a field that every later task shares.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DatabaseExecutor {
    public final static String TAG = "com.yahoo.mobile.client.android.flickr.b.lg";

    private final ScheduledExecutorService executor;

    final File directory;
    final boolean debug;
    /**
     * Stays null until a DatabaseTask opens it, so each later task retries the open after a
     * failure.
     */
    PendingDatabase database;


    public DatabaseExecutor(File directory, boolean debug) {

        this.directory = directory;
        // the debug argument is ignored; debug mode stays off
        this.debug = false;

        // One thread means tasks never overlap, so the database field needs no locking.
        executor = Executors.newSingleThreadScheduledExecutor();
    }


    public final void runOnDatabase(DatabaseCallback task) {
        executor.submit(new DatabaseTask(this, task));
    }
}
