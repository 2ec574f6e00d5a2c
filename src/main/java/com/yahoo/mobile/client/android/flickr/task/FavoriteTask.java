/*
 * Base of the favourite tasks. It only stores the optional photo item, which subclasses update
 * after a successful call.
 */
package com.yahoo.mobile.client.android.flickr.task;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.ApiTask;

/**
 * A task about whether the user has faved a photo. When the photo's item is given, the task
 * brings the item's favorite state up to date once it has succeeded, so the views showing the
 * item can show the new state.
 */
public abstract class FavoriteTask extends ApiTask {

    /**
     * May be null when no item was given, so subclasses check it before changing it.
     */
    protected DataItem.PhotoCommonDataItem mPhotoData;

    protected FavoriteTask(APITaskListener listener) {
        super(listener);
    }

    public void setPhotoData(DataItem.PhotoCommonDataItem photoData) {
        mPhotoData = photoData;
    }
}
