/*
 * When run, it asks FlickrPhotoDetailActivity to apply ControlAction.HIDE through
 * handleControlAction; it keeps no state of its own.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The bars hide a moment after they were shown. */
class AutoHideTask implements Runnable {
    private final FlickrPhotoDetailActivity activity;

    AutoHideTask(FlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handleControlAction(ControlAction.HIDE);
    }
}
