package com.yahoo.mobile.client.android.flickr.thumbnail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A class used for media scan
 *
 */
public class MediaScanner {
    private static final String TAG = "c";

    /**
     * Scans the file at a given URI to add it to MediaStore.
     */
    public static void scanFile(Context ctxt,Uri uri) {
        if (uri != null) {
            try {
                ctxt.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (Throwable ex) {
                // a failed scan request is ignored
            }
        }
    }
}
