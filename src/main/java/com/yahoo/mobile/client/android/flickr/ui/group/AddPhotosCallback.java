/*
 * Closes the picker on the UI thread when the add-photos task finishes. The progress hides, and
 * the activity result carries whether the task succeeded, a list of error codes and the number of
 * selected photos. RESULT_OK is set even on failure, so the caller must tell outcomes apart by the
 * extras, not by the result code. Cancel only hides the progress and leaves the picker open.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

import java.util.ArrayList;

/**
 * Adding to the pool ended: the picker closes and tells the group screen how many photos were
 * sent, whether any went in and which error codes came back.
 */
class AddPhotosCallback implements APITaskListener {
    private final GroupPhotoPicker picker;

    AddPhotosCallback(GroupPhotoPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        picker.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                picker.hideProgress();
                // This is the selected count, not a count confirmed by the task, so every selected
                // photo is reported as sent.
                int count = picker.photoList.getSelectedCount();
                ArrayList<Integer> errors = new ArrayList<Integer>();
                boolean ok = task.getResult() != null && task.getResult().isSuccessful();
                if (!ok) {
                    // At most one code is reported, the task's internal error code; the list stays
                    // empty on success.
                    errors.add(task.getFlickrInternalErrorCode());
                }
                Intent data = new Intent();
                data.putExtra("extra_group_data", ok);
                data.putIntegerArrayListExtra("extra_group_add_photo_error", errors);
                data.putExtra("extra_group_add_photo_count", count);
                picker.setResult(Activity.RESULT_OK, data);
                picker.finish();
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        picker.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                picker.hideProgress();
            }
        });
    }
}
