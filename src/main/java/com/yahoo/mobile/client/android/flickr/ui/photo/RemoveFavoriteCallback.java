/*
 * Reports the end of an unfave task on FlickrPhotoDetailActivity3. The photo is taken from the
 * activity when the callback is built, so the result is written to that photo even if the screen
 * shows another one by then. On the UI thread, success sets its favoriteState to 0 and redraws the
 * screen, while a null or failed result shows a network error toast.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** Taking the fave back ended: the screen shows the new state, or says it failed. */
class RemoveFavoriteCallback implements APITaskListener {
    private final FlickrPhotoDetailActivity3 activity;
    private final DataItem.PhotoCommonDataItem photo;

    RemoveFavoriteCallback(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
        this.photo = activity.getCurrentPhoto();
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    photo.favoriteState = 0;
                    activity.refreshScreen();
                } else {
                    activity.showToast(R.string.common_network_error);
                }
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
    }
}
