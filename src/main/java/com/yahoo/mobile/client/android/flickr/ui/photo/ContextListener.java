/*
 * Runs when the photo list loads. It compares the id of the photo that photoInfo shows with the
 * list's current item, and calls reloadPhoto() when they differ.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.app.data.DataCallback;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/** The detail screen's list of photos loaded: when another photo is current now, it is shown. */
class ContextListener implements DataCallback<DataItem.PhotoCommonDataItem> {
    private final FlickrPhotoDetailActivity2 activity;

    ContextListener(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(int count, int errorCode) {
        // The count and error code are ignored. Without the info, the context or a current item,
        // there is nothing to compare.
        if (activity.photoInfo == null || activity.photoContext == null
                || activity.photoContext.getCurrentItem() == null) {
            return;
        }
        String shown = activity.photoInfo.getPhotoId();
        // For example, shown "a" with current "b" reloads, and a null shown id also reloads.
        if (shown == null || !shown.equals(activity.photoContext.getCurrentItem().getId())) {
            activity.reloadPhoto();
        }
    }
}
