/*
 * Whenever the slide show's data callback fires, it refreshes the screen of
 * FlickrPhotoDetailActivity3 and ignores the count and error code.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.app.data.DataCallback;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/** More photos of the slide show came: the screen shows the new state of the shown one. */
class DataItemListener implements DataCallback<DataItem.PhotoCommonDataItem> {
    private final FlickrPhotoDetailActivity3 activity;

    DataItemListener(FlickrPhotoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(int count, int errorCode) {
        // Skipped until both the photo loader and a current photo exist.
        if (activity.photoLoader != null && activity.getCurrentPhoto() != null) {
            activity.refreshScreen();
        }
    }
}
