/*
 * Handles the action button, which reads Cancel or Done. With nothing selected it acts like Back;
 * otherwise it returns the selected media to the caller and finishes.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.camera.widget.CameraMode;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;

import java.util.ArrayList;

final class ConfirmClickListener implements View.OnClickListener {

    private PhotoPickerActivity activity;

    ConfirmClickListener(PhotoPickerActivity photoPickerActivity) {
        this.activity = photoPickerActivity;
    }

    @Override
    public final void onClick(View view) {
        // selectedCount is the value cached by updateSelectedCount, so it has to be refreshed
        // after every selection change.
        if (this.activity.selectedBucket == null || this.activity.selectedCount == 0) {
            this.activity.onBackPressed();
            return;
        }
        ArrayList<EditableMedia> selectedPhotos = this.activity.photoAdapter.getSelectedMedia();
        // The adapter can still report an empty list, and that is returned as a cancel.
        if (selectedPhotos.isEmpty()) {
            this.activity.setResult(Activity.RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("RESULT_INTENT_EXTRA_KEY_PHOTO_LIST", selectedPhotos);
            intent.putExtra("INTENT_EXTRA_KEY_MEDIA_ORIGIN", CameraMode.PICKER);
            this.activity.setResult(Activity.RESULT_OK, intent);
        }
        this.activity.finish();
    }
}
