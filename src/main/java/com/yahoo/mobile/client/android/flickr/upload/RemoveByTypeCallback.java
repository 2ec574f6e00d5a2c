/*
 * Removes each active upload whose geotagged flag equals the given one and clears the matching
 * pending rows from the database. It then reports the result to an optional callback and tells
 * every listener through onAutoUploadChanged.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.Iterator;
import java.util.Map;

final class RemoveByTypeCallback implements DatabaseOperation {

    private UploadServiceImpl manager;
    private boolean geotagged;
    private BooleanCallback callback;

    RemoveByTypeCallback(UploadServiceImpl manager, boolean geotagged, BooleanCallback callback) {
        this.manager = manager;
        this.geotagged = geotagged;
        this.callback = callback;
    }

    @Override
    public final void onOpen(UploadDatabase dbOpt) {
        Iterator<?> iter = this.manager.pendingUploads.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<?, ?> record = (Map.Entry<?, ?>) iter.next();
            UploadRecord upload = (UploadRecord) record.getValue();
            if (this.geotagged == upload.upload.isGeotagged()) {
                if (!upload.paused) {
                    upload.cancel();
                }

                // Removing through the iterator lets entries leave the map while it is being
                // walked.
                iter.remove();
            }
        }

        // False when the database is null; otherwise this is the result of clearPendingUploads.
        boolean cleared = dbOpt != null && dbOpt.clearPendingUploads(this.geotagged);

        if (this.callback != null) {
            this.callback.onResult(cleared);
        }

        for (UploadListenerAdapter listener : this.manager.listeners) {
            listener.onAutoUploadChanged(this.geotagged);
        }
    }
}
