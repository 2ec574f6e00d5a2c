/*
 * Reads the provider scan time stored for a URI and metadata flag and passes it to the required
 * callback as an offset. With a null database the callback still runs with 0, which looks the same
 * as a stored zero.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

final class SizeAction implements DatabaseOperation {
    private Uri uri;
    private boolean includeMetadata;
    private OffsetCallback callback;

    SizeAction(UploadServiceImpl owner, Uri uri, boolean includeMetadata,
            OffsetCallback callback) {
        this.uri = uri;
        this.includeMetadata = includeMetadata;
        this.callback = callback;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        long result = 0;
        if (database != null) {
            result = database.getProviderScanTime(uri, includeMetadata);
        }
        callback.onOffset(result);
    }
}
