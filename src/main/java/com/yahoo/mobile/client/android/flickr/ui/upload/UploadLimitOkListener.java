/*
 * Finishes the limit dialog on a tap; nothing else is recorded or sent.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;

/**
 * Closes the upload limit notice.
 */
final class UploadLimitOkListener implements View.OnClickListener {
    private final UploadLimitDialog dialog;

    UploadLimitOkListener(UploadLimitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.finish();
    }
}
