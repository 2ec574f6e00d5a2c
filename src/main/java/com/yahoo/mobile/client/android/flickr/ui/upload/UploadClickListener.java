/*
 * Forwards the tap to the activity's submitUpload; the clicked view is not used.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;

/**
 * The upload button of the details screen: hands the queue to the upload service.
 */
final class UploadClickListener implements View.OnClickListener {
    private final EditInfoActivity activity;

    UploadClickListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitUpload();
    }
}
