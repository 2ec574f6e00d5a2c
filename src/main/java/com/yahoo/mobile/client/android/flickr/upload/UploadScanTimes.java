/*
 * Interface for saving and loading one scan time per content uri and auto-upload flag.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

/**
 * Stores the time of the last media scan of each content uri, separately for auto uploads.
 */
public interface UploadScanTimes {
    /**
     * Each uri has two independent times, one with autoUpload true and one with false.
     */
    void saveScanTime(final Uri uri, final boolean autoUpload, final long scanTime);

    /**
     * The stored time comes back through the callback, possibly later.
     */
    void loadScanTime(final Uri uri, final boolean autoUpload, final OffsetCallback callback);
}
