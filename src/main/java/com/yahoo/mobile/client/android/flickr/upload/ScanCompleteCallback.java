package com.yahoo.mobile.client.android.flickr.upload;

import android.database.Cursor;
import android.net.Uri;

/**
 * Called when the scan of a URI completes: stores the scan time if the cursor
 * had any rows, closes the cursor and starts the next pending scan.
 * 
 ***/
final class ScanCompleteCallback implements UploadCursorListener {
    final MediaUploadScanner scanner;
    final int generation;

    ScanCompleteCallback(MediaUploadScanner scanner, int generation) {
        this.scanner = scanner;
        this.generation = generation;
    }

    @Override
    final public void onCursorReady(Cursor cursor, Uri uri) {
        if (cursor != null) {
            // An empty cursor moved no scan time, so nothing new is saved.
            if (generation == scanner.generation && cursor.getCount() > 0) {
                scanner.timestampStore.saveScanTime(uri, scanner.autoUpload, scanner.lastScanTimes.get(uri));
            }
            cursor.close();
        }
        // Cleared even for stale generations so the next queue run can start.
        scanner.currentUri = null;
        // Posted, not run in place, so the next scan starts after this call stack unwinds.
        scanner.handler.post(new ProcessQueueTask(this));
    }
}
