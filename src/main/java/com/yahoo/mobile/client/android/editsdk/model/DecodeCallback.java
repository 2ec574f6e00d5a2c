/*
 * Receives the decoded bitmap, its orientation, the source stream and the edits once decoding
 * finishes.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import android.graphics.Bitmap;

import java.io.InputStream;

public interface DecodeCallback {
    void onDecodeDone(InputStream input, EditState edits, Bitmap result, int orientation);
}
