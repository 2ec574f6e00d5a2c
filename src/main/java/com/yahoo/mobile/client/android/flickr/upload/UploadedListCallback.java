/*
 * Lists uploaded entries from the database for the given Uploaded, limit and manual flag. With a
 * null database the listener gets an empty list, so it is called once either way.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.LinkedList;

final class UploadedListCallback implements DatabaseOperation {

    private PendingUploadsListener listener;
    private Uploaded uploaded;
    private int limit;
    private boolean manual;

    UploadedListCallback(UploadServiceImpl manager, PendingUploadsListener listener, Uploaded uploaded, int limit,
                         boolean manual) {
        this.listener = listener;
        this.uploaded = uploaded;
        this.limit = limit;
        this.manual = manual;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        if (database == null) {
            listener.onListResult(new LinkedList<PendingUpload>());
        } else {
            listener.onListResult(database.listUploaded(this.uploaded, this.limit, this.manual));
        }
    }
}
