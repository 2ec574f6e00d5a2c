/*
 * Cancels the group photo picker; the result code is set before finish so the screen that started
 * it receives RESULT_CANCELED.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;

class CancelPhotoClickListener implements View.OnClickListener {
    private final GroupPhotoPicker picker;

    CancelPhotoClickListener(GroupPhotoPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.setResult(android.app.Activity.RESULT_CANCELED);
        picker.finish();
    }
}
