/*
 * Reports whether transcoding succeeded, along with the input, the edits and the caller's
 * userData.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import java.io.InputStream;

public interface TranscodeCallback {
    void onTranscodeDone(boolean success, InputStream input, EditState edits, Object userData);
}
