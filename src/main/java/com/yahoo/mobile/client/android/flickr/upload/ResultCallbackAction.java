/*
 * Once the database opens, looks up the pending and uploaded records for a source and target URI
 * and hands both to the callback. With a null database the callback gets two nulls. The callback
 * is called in both branches without a null check, so it must be non-null.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

final class ResultCallbackAction implements DatabaseOperation {
    private UploadedCallback callback;
    private Uri sourceUri;
    private Uri targetUri;

    ResultCallbackAction(UploadServiceImpl owner, UploadedCallback callback,
            Uri sourceUri, Uri targetUri) {
        this.callback = callback;
        this.sourceUri = sourceUri;
        this.targetUri = targetUri;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        if (database == null) {
            callback.onUploaded(null, null);
            return;
        }
        UploadPair lookupResult = database.lookupUpload(sourceUri, targetUri, 0);
        callback.onUploaded(lookupResult.pending, lookupResult.uploaded);
    }
}
