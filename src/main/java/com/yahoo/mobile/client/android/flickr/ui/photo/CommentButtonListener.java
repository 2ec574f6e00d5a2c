/*
 * Starts PhotoCommentsActivity for a result with request code 102, passing the current photo's id
 * and the loader's detail data as a Parcelable.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/** Opens the comments of the shown photo, once its details are known. */
class CommentButtonListener implements View.OnClickListener {
    private final FlickrPhotoDetailActivity3 activity;

    CommentButtonListener(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DataItem.PhotoDetailDataItem detail = activity.photoLoader == null ? null
                : activity.photoLoader.detailData;
        // Both are needed: without a current photo or loaded details, the click does nothing.
        if (activity.getCurrentPhoto() == null || detail == null) {
            return;
        }
        Intent intent = new Intent(activity, PhotoCommentsActivity.class);
        intent.putExtra("PhotoId", activity.getCurrentPhoto().getId());
        intent.putExtra("PhotoInfoDetail", (Parcelable) detail);
        activity.startActivityForResult(intent, 102);
    }
}
