/*
 * Moves the screen's photo context on a fling and reloads only when the current photo really
 * changed.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.ui.FlickrBodySwipeCallback;

/** A fling on the detail screen goes to the next or the previous photo. */
class FlingSwipeCallback implements FlickrBodySwipeCallback {
    private final FlickrPhotoDetailActivity2 activity;

    FlingSwipeCallback(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipe(int loadType) {
        if (activity.photoContext == null) {
            return;
        }
        // The id before the move is kept so that a fling past either end, where the context stays
        // put, triggers no reload.
        String before = activity.photoContext.getCurrentItem() == null ? null
                : activity.photoContext.getCurrentItem().getId();
        if (loadType == LOAD_NEXT) {
            activity.photoContext.moveNext();
        } else if (loadType == LOAD_PREVIOUS) {
            activity.photoContext.movePrevious();
        }
        // A null before never equals an id, so a photo that appears where none was is loaded; any
        // other loadType moves and reloads nothing.
        if (activity.photoContext.getCurrentItem() != null
                && !activity.photoContext.getCurrentItem().getId().equals(before)) {
            activity.reloadPhoto();
        }
    }
}
