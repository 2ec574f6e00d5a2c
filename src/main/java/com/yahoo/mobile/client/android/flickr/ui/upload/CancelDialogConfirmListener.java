/*
 * Confirm button of the upload cancel dialog: it asks the fragment to cancel the bound operation.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.DialogInterface;

/**
 * "Yes" in the cancel dialog: the photo is removed from the upload queue.
 */
final class CancelDialogConfirmListener implements DialogInterface.OnClickListener {
    private final UploadQueueFragment fragment;
    private final MultipleUploadDataStructure.UploadOperation operation;

    CancelDialogConfirmListener(UploadQueueFragment fragment, MultipleUploadDataStructure.UploadOperation operation) {
        this.fragment = fragment;
        this.operation = operation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The operation is cancelled before the dialog closes. The operation is fixed when the
        // listener is built, so each dialog needs its own instance.
        fragment.cancelOperation(operation);
        dialog.dismiss();
    }
}
