/*
 * Ends a fave or unfave request started from the detail screen. The task result arrives off the UI
 * thread, so the work moves onto it. There the progress dialog closes and, on success, the
 * captured photo takes the requested state and the layout is redrawn if it still shows that photo.
 * A cancelled request only closes the progress.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/**
 * Faving (state 1) or taking the fave back (state 0) ended on the detail screen: the progress
 * closes and the photo shows its new state, or the screen says it failed.
 */
class DetailFavoriteCallback implements APITaskListener {
    private final FlickrPhotoDetailActivity2 activity;
    private final int state;
    private final DataItem.PhotoCommonDataItem photo;

    DetailFavoriteCallback(FlickrPhotoDetailActivity2 activity, int state) {
        this.activity = activity;
        this.state = state;
        // The photo is captured now, so the result lands on the photo the request was for even if
        // the screen has moved on.
        this.photo = activity.photoInfo.commonData;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgress();
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    photo.favoriteState = state;
                    // Compared by identity: after a swipe the new state is kept on the old photo
                    // object but not drawn over the new one.
                    if (activity.photoInfo != null && activity.photoInfo.commonData == photo) {
                        activity.photoLayout.setPhotoMetadata(photo);
                    }
                } else {
                    Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void closeProgress() {
        if (activity.progressDialog != null) {
            try {
                activity.progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is gone already
            }
            // Cleared even after a failed dismiss, so a later call, as from a cancel, does
            // nothing.
            activity.progressDialog = null;
        }
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgress();
            }
        });
    }
}
