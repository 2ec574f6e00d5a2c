/*
 * Wraps a DatabaseCallback for the owner's executor thread. It opens the owner's database if none
 * is open yet, then calls the callback, swallowing any Throwable from either step.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class DatabaseTask implements Runnable {
    private DatabaseExecutor owner;
    private DatabaseCallback callback;

    DatabaseTask(DatabaseExecutor owner, DatabaseCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (owner.database == null) {
            try {
                // A failed open leaves the field null, so the next task tries again.
                owner.database = new PendingDatabase(owner.directory, owner.debug);
            }
            catch (Throwable t) {
                // the callback still runs, with a null database
            }
        }

        try {
            callback.onReady(owner.database);
        }
        catch (Throwable t) {
            // errors from the callback are ignored
        }
    }
}
