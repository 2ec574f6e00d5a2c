/*
 * Runs on the upload pool: it uploads one operation and then sends the operation back to the
 * service as a start command, which the service receives in onStartCommand.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;

/**
 * Uploads one operation on the upload pool, then tells the service that it has ended (succeeded,
 * failed or been canceled) so that the next one can be scheduled.
 */
final class UploadRunnable implements Runnable {
    private final MultipleUploadService service;
    private final UploadOperation operation;

    UploadRunnable(MultipleUploadService service, UploadOperation operation) {
        this.service = service;
        this.operation = operation;
    }

    @Override
    public void run() {
        try {
            service.uploadOne(operation);
        } finally {
            Intent intent = new Intent();
            // The explicit class sends the intent to this same service, under the action it
            // handles for a finished operation.
            intent.setClass(service, MultipleUploadService.class);
            intent.setAction("action_on_one_operation_finished");
            intent.putExtra("action_para_operation", operation);
            service.startService(intent);
        }
    }
}
