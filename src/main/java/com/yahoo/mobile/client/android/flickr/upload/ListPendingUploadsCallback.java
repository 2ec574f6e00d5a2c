/*
 * Reports the uploads held in pendingUploads that are not paused, and ignores the database
 * argument. The listener is called once, possibly with an empty list.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ListPendingUploadsCallback implements DatabaseOperation {

    private UploadServiceImpl manager;
    private PendingUploadsListener listener;

    ListPendingUploadsCallback(UploadServiceImpl manager, PendingUploadsListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onOpen(UploadDatabase db) {
        List<PendingUpload> uploads = new ArrayList<PendingUpload>(manager.pendingUploads.size());

        for (Map.Entry<PendingUpload, UploadRecord> record : manager.pendingUploads.entrySet()) {
            // Entries without a record, and paused records, are left out, the same filter the
            // count tallies use.
            if ((record != null) && (record.getValue() != null) && !record.getValue().paused) {
                uploads.add(record.getKey());
            }
        }

        listener.onListResult(uploads);
    }
}
