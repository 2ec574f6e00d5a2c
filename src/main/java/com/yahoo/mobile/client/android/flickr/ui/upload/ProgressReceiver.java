/*
 * Copies the download progress from each broadcast into the status dialog, then redraws the
 * dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the progress the download service broadcasts for the dialog's task.
 */
final class ProgressReceiver extends BroadcastReceiver {
    private final UploadDownloadStatusDialog dialog;

    ProgressReceiver(UploadDownloadStatusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra keeps the current progress, which is passed as the
        // default.
        dialog.progress = intent.getIntExtra("download progress", dialog.progress);
        dialog.updateProgressUi();
    }
}
