package com.yahoo.mobile.client.android.flickr.upload;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Discards a corrupt upload database so that it can be recreated.
 */
final class DatabaseCorruptionHandler implements DatabaseErrorHandler {
    
    private UploadDatabase database;
    private File file;
    
    DatabaseCorruptionHandler(UploadDatabase owner, File file) {
        database = owner;
        this.file = file;
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        try {
            // Close the broken connection; failures are ignored
            database.database.close();
        } catch(Exception e) {
           // ignore
        }
        
        // Clear reference to database
        database.database = null;
        
        // Mark the database as failed
        database.failed = true;
        // The file is deleted; the next open would create a fresh database, but a failed flag
        // keeps tasks reporting failure.
        file.delete();
    }
}
