/*
 * Closes the dialog. For a download whose progress has reached 100, it first sends the download
 * service a clear action carrying the task tag. An upload, or a download still below 100, is left
 * untouched.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Intent;
import android.view.View;

/**
 * The user has seen the status: a finished download is cleared from the service, and the dialog
 * closes.
 */
final class StatusDialogOkListener implements View.OnClickListener {
    private final UploadDownloadStatusDialog dialog;

    StatusDialogOkListener(UploadDownloadStatusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!dialog.uploadMode && dialog.progress >= 100) {
            Intent intent = new Intent(dialog, DownloadService.class);
            intent.setAction("when clear");
            intent.putExtra("task tag", dialog.taskTag);
            dialog.startService(intent);
        }
        dialog.finish();
    }
}
