/*
 * Asks the database's findOrAddUploaded for the uploaded record of a source and target URI and
 * passes the result to the optional callback. A null database gives a null result, and a null
 * callback only skips the report; the database call still runs.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

final class UploadedAction implements DatabaseOperation {
    private Uri sourceUri;
    private Uri targetUri;
    private UploadedOnlyCallback callback;

    UploadedAction(UploadServiceImpl owner, Uri sourceUri, Uri targetUri,
            UploadedOnlyCallback callback) {
        this.sourceUri = sourceUri;
        this.targetUri = targetUri;
        this.callback = callback;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        Uploaded uploaded = null;
        if (database != null) {
            uploaded = database.findOrAddUploaded(sourceUri, targetUri, 0);
        }
        if (callback != null) {
            callback.onUploaded(uploaded);
        }
    }
}
