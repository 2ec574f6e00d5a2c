package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

/**
 * Receives the stored scan time for a URI and continues the scan on the
 * scanner's handler.
 * 
 ***/
final class TimestampCallback implements OffsetCallback {
    final MediaUploadScanner scanner;
    final int generation;
    final Uri uri;
    final UploadCursorListener callback;

    TimestampCallback(
            MediaUploadScanner scanner,
            int generation,
            Uri uri,
            UploadCursorListener callback) {
        this.scanner = scanner;
        this.generation = generation;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public final void onOffset(long timestamp) {
        // Stored times may arrive on another thread; the scan state is changed only on the
        // scanner's handler.
        scanner.handler.post(new SetTimestampTask(this, timestamp));
    }
}
