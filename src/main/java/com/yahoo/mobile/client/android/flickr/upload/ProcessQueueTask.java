/*
 * Starts the next pending scan after ScanCompleteCallback clears currentUri, so queued URIs are
 * scanned one at a time in insertion order.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

import java.util.Iterator;

final class ProcessQueueTask implements Runnable {
    private ScanCompleteCallback callback;

    ProcessQueueTask(ScanCompleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        MediaUploadScanner scanner = callback.scanner;
        int generation = callback.generation;
        // A stale generation or a scan already current leaves pendingUris untouched.
        if (generation == scanner.generation && scanner.currentUri == null) {
            for (Iterator<Uri> iter = scanner.pendingUris.iterator(); iter.hasNext();) {
                Uri nextUri = iter.next();
                scanner.currentUri = nextUri;
                iter.remove();

                ScanCompleteCallback complete = new ScanCompleteCallback(scanner, generation);
                if (!scanner.lastScanTimes.containsKey(nextUri)) {
                    scanner.timestampStore.loadScanTime(nextUri, scanner.autoUpload,
                            new TimestampCallback(scanner, generation, nextUri, complete));
                } else {
                    scanner.scanUri(generation, nextUri, complete);
                }
                // Only one URI is taken; the rest wait for that scan's completion to post another
                // ProcessQueueTask.
                break;
            }
        }
    }
}
