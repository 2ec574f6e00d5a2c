/*
 * Queues uploads for one changed media item: it takes the numeric ID from observedUri, queries
 * changedUri for the row with that ID, and runs the result through processCursor without raising
 * any scan time. UriChangeTask builds it with the notified item URI as observedUri and the
 * observer's collection URI as changedUri. Afterwards a full scan of changedUri is scheduled when
 * the scanner holds no scan time for it yet.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.concurrent.TimeUnit;

final class ScanUriTask implements Runnable {
    private Uri changedUri;
    private MediaUploadScanner scanner;
    private int generation;
    private Uri observedUri;

    ScanUriTask(MediaUploadScanner scanner, int generation, Uri observedUri, Uri changedUri) {
        this.scanner = scanner;
        this.generation = generation;
        this.observedUri = observedUri;
        this.changedUri = changedUri;
    }

    @Override
    public final void run() {
        if (generation != scanner.generation) {
            return;
        }
        do {
            if (generation != scanner.generation || observedUri == null || changedUri == null) {
                break;
            }

            long id = 0;
            try {
                // A last segment that is not a number makes parseId throw, which ends the item
                // scan; the check after the loop still runs.
                id = ContentUris.parseId(observedUri);
            } catch (Exception e) {
                new StringBuilder("Unsupported MediaStore URI: ").append(observedUri);
                break;
            }

            /*
             * OK, so "observedUri" could possibly be "media:24087",
             * but "changedUri" could be media:external: or media:internal:
             */
            Cursor cursor = null;
            final String[] selectionArgs = new String[] {
                Long.toString(id)
            };

            try {
                cursor = scanner.context.getContentResolver().query(
                        changedUri,
                        MediaUploadScanner.PROJECTION,
                        MediaStore.MediaColumns._ID + " = ?",
                        selectionArgs,
                        MediaStore.Images.Media.DATE_ADDED);
                // A null cursor makes getCount throw; the catch keeps cursor null, and
                // processCursor then hands null straight to the callback.
                final int count = cursor.getCount();
                if (count != 1) {
                    new StringBuilder("Unexpected query result: ").append(count);
                }
            } catch (Exception e) {
                new StringBuilder("Error querying the media store ").append(observedUri.toString())
                        .append(": ");
            }

            int sequence = (int) TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            // scan false keeps processCursor from raising lastScanTimes, and a lastScanTime of 0
            // means no row is skipped as older than the last scan.
            scanner.processCursor(
                    generation,
                    cursor,
                    changedUri,
                    false,
                    0,
                    sequence,
                    new CursorCloseCallback(scanner));
        } while(false);

        // Every break of the do-while lands here; without an in-memory time, as before the first
        // full scan of changedUri loads one, a QueueUriTask is queued.
        if (!scanner.lastScanTimes.containsKey(changedUri)) {
            scanner.scheduleScan(generation, changedUri);
        }
    }
}
