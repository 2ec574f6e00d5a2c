/*
 * Lists waiting uploads from the database with the given manual flag, starting upload, limit and
 * backfill flag, and always passes true as the last argument. With a null database the listener
 * gets an empty list, so it is called once either way.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.LinkedList;

final class WaitingUploadsCallback implements DatabaseOperation {

    private PendingUploadsListener listener;
    private boolean manual;
    private PendingUpload upload;
    private int limit;
    private boolean backfill;

    WaitingUploadsCallback(UploadServiceImpl manager, PendingUploadsListener listener, boolean manual,
                           PendingUpload upload, int limit, boolean backfill) {
        this.listener = listener;
        this.manual = manual;
        this.upload = upload;
        this.limit = limit;
        this.backfill = backfill;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        if (database == null) {
            listener.onListResult(new LinkedList<PendingUpload>());
        } else {
            listener.onListResult(database.listPendingUploads(this.manual, this.upload, this.limit, this.backfill,
                    true));
        }
    }
}
