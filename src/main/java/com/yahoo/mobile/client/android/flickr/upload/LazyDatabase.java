package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Handler;

import java.io.File;

/**
 * Opens the uploads database lazily on first use and runs operations on it
 * by posting them to a handler, in the order they were posted.
 * 
 * <p>
 * If the database cannot be opened or has failed, the finish listener is
 * notified once.
 * </p>
 *
 */
public final class LazyDatabase {
    
    /**
     * All operations run on this handler's thread, which is the only thing that makes the
     * unsynchronized fields consistent.
     */
    final private Handler handler;
    
    final File file;
    final boolean readOnly;
    
    /**
     * Null until the first task opens it, and null again after a close or after corruption.
     */
    UploadDatabase database;

    final DatabaseFinishListener finishListener;
    
    /**
     * Ensures the finish listener fires at most once.
     */
    boolean finished;
    
    
    /**
     * Operations will be posted to this handler and will be
     * executed in sequential order.
     */
    public LazyDatabase(Handler h, File f, boolean ro, DatabaseFinishListener fl) {
        handler = h;
        file = f;
        // The ro argument is not stored; readOnly is always false.
        readOnly = false;
        finishListener = fl;
    }
    
    /**
     * Posts the {@code DatabaseOperation} to run on this database.
     * 
     * This operation returns immediately.
     */
    public final void execute(DatabaseOperation op) {
        // The database is opened lazily inside the task on the handler thread, not here.
        handler.post(new DatabaseTask(this, op));
    }
    
    /**
     * Posts the {@code DatabaseOperation} to run on this database after specified delay.
     * 
     * This operation returns immediately.
     */
    public final void executeDelayed(long delayMillis, DatabaseOperation op) {
        handler.postDelayed(new DelayedDatabaseTask(this, op), delayMillis);
    }
    
    /**
     * Posts a {@code DatabaseOperation} and then closes the database,
     * optionally deleting its file.
     */
    public final void executeAndClose(DatabaseOperation op, boolean deleteFile) {
        // Does not open the database, so the operation may receive null if nothing has opened it
        // yet.
        handler.post(new DatabaseCloseTask(this, op, deleteFile));
    }
}
