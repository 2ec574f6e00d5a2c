/*
 * Turns taps on the detail screen's photo layout into actions on the activity, looking at the
 * presenter's common data at the time of the tap. A single tap works only for videos and uses the
 * activity's play click listener, as a tap on the play button would; a double tap toggles the fave
 * whenever common data exists.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.GestureListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.PhotoLayout;

/**
 * Taps on the photo of the detail screen: a double tap faves it or takes the fave back (the
 * layout only plays the star), a tap on a video plays it.
 */
class PhotoLayoutGestureListener implements GestureListener {
    private final FlickrPhotoDetailActivity2 activity;

    PhotoLayoutGestureListener(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleTap(PhotoLayout layout) {
        // With no presenter or no common data the photo is null, and a single tap does nothing.
        DataItem.PhotoCommonDataItem photo = activity.photoInfo == null ? null : activity.photoInfo.commonData;
        if (photo != null && MediaType.isVideo(photo.mediaType)) {
            // The layout is passed as the clicked view to the same listener as the play button.
            activity.playClickListener.onClick(layout);
        }
    }

    @Override
    public void onDoubleTap(PhotoLayout layout) {
        if (activity.photoInfo != null && activity.photoInfo.commonData != null) {
            activity.toggleFavorite();
        }
    }
}
