/*
 * Turns slider events into actions on NewFlickrPhotoDetailActivity: a failed switch past either
 * end shows a toast, a tap at original scale reverses the bars through applyVisibility, and a new
 * current photo goes to refreshPhoto.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.SlideGestureCallback;

/** Events of the photo slider of the photo screen. */
class SlideViewListener implements SlideGestureCallback {
    private final NewFlickrPhotoDetailActivity activity;

    SlideViewListener(NewFlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchToPreviousFailed() {
        activity.showToast(R.string.photo_detail_first_photo);
    }

    @Override
    public void onSwitchToNextFailed() {
        activity.showToast(R.string.photo_detail_last_photo);
    }

    /** A tap on an unzoomed photo shows or hides the bars. */
    @Override
    public void onTouchDown(boolean isOriginalScale) {
        // Taps on a zoomed photo leave the bars as they are.
        if (isOriginalScale) {
            activity.applyVisibility(ControlAction.REVERSE);
        }
    }

    /** Another photo is current; mediaLoaded when its picture is already there. */
    @Override
    public void onPhotoUpdated(boolean mediaLoaded) {
        activity.refreshPhoto(mediaLoaded);
    }
}
