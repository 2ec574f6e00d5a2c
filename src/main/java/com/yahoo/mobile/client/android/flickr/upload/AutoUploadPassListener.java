/*
 * Listener on the list of waiting auto uploads. It sets the service's jobStopRequested flag when
 * the list comes back null or empty.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.List;

/**
 * Answer to the auto upload job's check for waiting auto uploads: once none is left, the job is
 * asked to stop after the current pass.
 */
final class AutoUploadPassListener implements PendingUploadsListener<PendingUpload> {
    private final AutoUploaderService service;
    private final ClientBinding job;

    AutoUploadPassListener(AutoUploaderService service, ClientBinding job) {
        this.service = service;
        this.job = job;
    }

    @Override
    public final void onListResult(List<PendingUpload> uploads) {
        // A non-empty list leaves the flag as it is; this listener never clears it.
        if (uploads == null || uploads.isEmpty()) {
            service.jobStopRequested = true;
        }
    }
}
