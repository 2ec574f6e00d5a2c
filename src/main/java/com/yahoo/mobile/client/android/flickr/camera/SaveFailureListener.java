/*
 * Told when saving to a uri fails, with a count and the I/O error that caused it.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.net.Uri;

import java.io.IOException;

public interface SaveFailureListener {

    void onSaveFailed(Uri uri, long failedUpdateCount, IOException e);
}
