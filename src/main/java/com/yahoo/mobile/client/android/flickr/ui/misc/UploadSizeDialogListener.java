/*
 * Answers a tap on a row of the upload size dialog: the row index is saved through the
 * application, the settings screen's label is refreshed and the dialog closes.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/** Stores the chosen upload size (row of setting_upload_photo_size) and shows it. */
class UploadSizeDialogListener implements DialogInterface.OnClickListener {
    private final SettingsFragment fragment;

    UploadSizeDialogListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The row position is stored as the size value, so the dialog's row order and the stored
        // numbers must stay aligned.
        FlickrApplication.getInstance().saveSettingUploadPhotoSize(which);
        fragment.uploadSizeValueView.setText(fragment.getUploadSizeLabel(which));
        dialog.dismiss();
    }
}
