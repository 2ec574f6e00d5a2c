/*
 * Single-method callback that receives an upload result, an optional location uri and a retry
 * delay.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

public interface ResumableUploadCallback {
    /**
     * location is set only on SUCCESS; retry is a delay in milliseconds for DELAY_RETRY.
     */
    void onResult(final UploadResult uploadResult, final Uri location, final int retry);
}
