/*
 * A callback that receives a Cursor together with a Uri.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.database.Cursor;
import android.net.Uri;

interface UploadCursorListener {
    void onCursorReady(Cursor cursor, Uri frag);
}
