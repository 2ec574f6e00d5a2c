package com.yahoo.mobile.client.android.flickr.upload;

import java.util.List;

/** This is called back
 * when a list result is available.
 */
public interface PendingUploadsListener {
    /** Called when a list result is available.
     * @param uploads The list of uploads.
     */
    void onListResult(List<UploadRecord2> uploads);
}
