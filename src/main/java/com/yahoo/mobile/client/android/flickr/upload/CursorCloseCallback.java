/*
 * Finishes the single-item scans run by ScanUriTask: processCursor hands back the cursor when
 * done, and it is closed unless the query produced none.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.database.Cursor;
import android.net.Uri;

/**
 * Closes the cursor it is given.
 * 
 ***/
final class CursorCloseCallback implements UploadCursorListener {
    CursorCloseCallback(MediaUploadScanner scanner) {
    }

    @Override
    public void onCursorReady(Cursor cursor, Uri uri) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
