/*
 * For a download, sends the download service a cancel action carrying the dialog's task tag, then
 * closes the dialog. In upload mode the button only closes the dialog. startService delivers the
 * intent even when the service is already running.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Intent;
import android.view.View;

/**
 * Cancels the download the status dialog shows, and closes the dialog.
 */
final class StatusDialogCancelListener implements View.OnClickListener {
    private final UploadDownloadStatusDialog dialog;

    StatusDialogCancelListener(UploadDownloadStatusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!dialog.uploadMode) {
            Intent intent = new Intent(dialog, DownloadService.class);
            intent.setAction("cancel task");
            intent.putExtra("task tag", dialog.taskTag);
            dialog.startService(intent);
        }
        dialog.finish();
    }
}
