/*
 * One listener serves two screens, chosen by which constructor ran, and exactly one of activity
 * and picker is set. On the group screen a click opens the pool photo picker. In the picker it
 * adds the selected photos, or closes the picker when none are selected.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;

import java.util.Set;

/**
 * Add photos: on the group screen it opens the photo picker; in the picker it adds the picked
 * photos to the group pool.
 */
class AddPhotoClickListener implements View.OnClickListener {
    private final GroupDetailActivity activity;
    private final GroupPhotoPicker picker;

    AddPhotoClickListener(GroupDetailActivity activity) {
        this.activity = activity;
        this.picker = null;
    }

    AddPhotoClickListener(GroupPhotoPicker picker) {
        this.activity = null;
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            activity.openPoolPhotoPicker();
            return;
        }
        Set<String> photos = picker.photoList.getSelectedPhotos();
        // An empty or missing selection closes the picker without sending a request.
        if (photos == null || photos.isEmpty()) {
            picker.finish();
            return;
        }
        picker.addPhotos(photos);
    }
}
