/*
 * Once the database opens, stores a value for a URI and metadata flag with setProviderScanTime.
 * SizeAction reads the same pair back. With a null database the value is dropped and nothing is
 * reported.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

final class UploadAddAction implements DatabaseOperation {
    private Uri uri;
    private boolean includeMetadata;
    private long size;

    UploadAddAction(UploadServiceImpl owner, Uri uri, boolean includeMetadata,
            long size) {
        this.uri = uri;
        this.includeMetadata = includeMetadata;
        this.size = size;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        if (database != null) {
            database.setProviderScanTime(uri, includeMetadata, size);
        }
    }
}
