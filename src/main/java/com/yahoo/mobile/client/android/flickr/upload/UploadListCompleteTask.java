/*
 * Runnable that calls processCursor again with every value stored in the CursorBatchListener,
 * including the sequence the batch started with.
 */
package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Runs on the scanner's handler once the upload queue has taken a batch, and reads the next batch
 * from the same cursor; processCursor drops it when the generation has changed.
 */
final class UploadListCompleteTask implements Runnable {
    private final CursorBatchListener batch;

    UploadListCompleteTask(CursorBatchListener batch) {
        this.batch = batch;
    }

    @Override
    public final void run() {
        batch.scanner.processCursor(batch.generation, batch.cursor, batch.uri, batch.fromScheduler,
                batch.scanTime, batch.sequence, batch.callback);
    }
}
