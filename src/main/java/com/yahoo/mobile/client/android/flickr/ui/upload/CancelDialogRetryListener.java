/*
 * Second button of the upload cancel dialog; whether it retries is fixed when the listener is
 * built, not when it is clicked.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.DialogInterface;

/**
 * The other button of the cancel dialog: "retry" for a failed photo uploads it again, "no" only
 * closes the dialog.
 */
final class CancelDialogRetryListener implements DialogInterface.OnClickListener {
    private final UploadQueueFragment fragment;
    private final boolean shouldRetry;
    private final MultipleUploadDataStructure.UploadOperation operation;

    CancelDialogRetryListener(UploadQueueFragment fragment, boolean shouldRetry,
            MultipleUploadDataStructure.UploadOperation operation) {
        this.fragment = fragment;
        this.shouldRetry = shouldRetry;
        this.operation = operation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With shouldRetry set, the fragment's refreshOperation runs for the bound operation.
        // Either way the dialog closes, and nothing is cancelled from here.
        if (shouldRetry) {
            fragment.refreshOperation(operation);
        }
        dialog.dismiss();
    }
}
