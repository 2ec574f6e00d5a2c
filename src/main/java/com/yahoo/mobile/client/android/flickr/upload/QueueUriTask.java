/*
 * Runs on the scanner's handler for each scheduleScan call; currentUri acts as a lock, so at most
 * one media store scan is in progress while others wait in pendingUris.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

import java.util.Iterator;

/**
 * Adds a URI to the pending set and, if no scan is running, starts scanning
 * the next pending URI.
 */
final class QueueUriTask implements Runnable {
    private int generation;
    private MediaUploadScanner scanner;
    private Uri uri;

    QueueUriTask(MediaUploadScanner scanner, int generation, Uri uri) {
        this.scanner = scanner;
        this.generation = generation;
        this.uri = uri;
    }

    @Override
    public final void run() {
        if (generation == scanner.generation) {
            // pendingUris is a LinkedHashSet, so repeated requests for one URI before it is
            // scanned collapse, e.g. four change notifications for external images yield a single
            // scan.
            scanner.pendingUris.add(uri);
            if (generation != scanner.generation || scanner.currentUri != null) {
                return;
            }
            // Takes at most one pending URI.
            for (Iterator<Uri> iter = scanner.pendingUris.iterator(); iter.hasNext(); ) {
                Uri nextUri = iter.next();
                scanner.currentUri = nextUri;
                iter.remove();

                ScanCompleteCallback completion = new ScanCompleteCallback(scanner, generation);
                // currentUri is set before the asynchronous time load so later QueueUriTasks
                // cannot start a second scan; ScanCompleteCallback clears it.
                if (!scanner.lastScanTimes.containsKey(nextUri)) {
                    scanner.timestampStore.loadScanTime(
                            nextUri,
                            scanner.autoUpload,
                            new TimestampCallback(scanner, generation, nextUri, completion));
                } else {
                    scanner.scanUri(generation, nextUri, completion);
                }
                break;
            }
        }
    }
}
