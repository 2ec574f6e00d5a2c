/*
 * Holds the arguments of one processCursor call. Once the upload queue reports the batch as taken,
 * the same cursor is read again for the next batch with these values.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.database.Cursor;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

/**
 * Carries the state of a partly read cursor until the upload queue has taken the batch.
 */
final class CursorBatchListener implements CompletionListener {
    final MediaUploadScanner scanner;
    /**
     * Compared by processCursor with the scanner's current generation, so a batch from an older
     * scan is dropped.
     */
    final int generation;
    /**
     * The same cursor object is read again, continuing from where this batch left it.
     */
    final Cursor cursor;
    final Uri uri;
    final boolean fromScheduler;
    final long scanTime;
    /**
     * The sequence passed in for the batch, not the value advanced inside it.
     */
    final int sequence;
    final UploadCursorListener callback;

    CursorBatchListener(
            MediaUploadScanner scanner,
            int generation,
            Cursor cursor,
            Uri uri,
            boolean fromScheduler,
            long scanTime,
            int sequence,
            UploadCursorListener callback) {
        this.scanner = scanner;
        this.generation = generation;
        this.cursor = cursor;
        this.uri = uri;
        this.fromScheduler = fromScheduler;
        this.scanTime = scanTime;
        this.sequence = sequence;
        this.callback = callback;
    }

    /**
     * Posting instead of calling processCursor directly moves the next batch onto the scanner's
     * handler, whatever thread reports completion.
     */
    @Override
    public final void onComplete() {
        // Next batch runs on the scanner's handler; the task checks generation through
        // processCursor.
        scanner.handler.post(new UploadListCompleteTask(this));
    }
}
