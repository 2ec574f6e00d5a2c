/*
 * Reacts to more data in the slider's photo list by calling updatePhotos(true, false) on
 * FlickrPhotoSlideView.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import com.yahoo.mobile.client.android.flickr.app.data.DataCallback;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/** More photos came into the slider's list: the neighbours of the shown photo are set again. */
class DataChangeListenerImpl implements DataCallback<DataItem.PhotoCommonDataItem> {
    private final FlickrPhotoSlideView slideView;

    DataChangeListenerImpl(FlickrPhotoSlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public void onDataLoaded(int count, int errorCode) {
        // Only a load with errorCode 0 and at least one item counts, and only while photoDataProxy
        // is set; count 0 or any error leaves the slider as it was.
        if (errorCode == 0 && count > 0 && slideView.photoDataProxy != null) {
            slideView.updatePhotos(true, false);
        }
    }
}
