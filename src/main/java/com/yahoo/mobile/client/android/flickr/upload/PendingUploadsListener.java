package com.yahoo.mobile.client.android.flickr.upload;

import java.util.List;

/** This is called back
 * when a list result is available; T is the type of the listed items.
 */
public interface PendingUploadsListener<T> {
    /** Called when a list result is available.
     * @param uploads The list of uploads.
     */
    void onListResult(List<T> uploads);
}
