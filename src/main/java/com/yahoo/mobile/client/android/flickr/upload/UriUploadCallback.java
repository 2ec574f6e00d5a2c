/*
 * Callback that gets a ready Uri with its file size, or asks for its offset.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

public interface UriUploadCallback {
    void onUriReady(final Uri uri, final boolean dropOnSuccess, final long fileSize);

    void onUriOffset(final Uri uri, final boolean dropOnSuccess, final OffsetCallback callback);
}
