/*
 * Hands every touch on the people tag photo to the activity's gesture detector, reporting the
 * event as handled only when the detector exists and consumes it.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the photo of the people tag screen go to its gesture detector. */
class PhotoTouchListener implements View.OnTouchListener {
    private final PeopleTagActivity activity;

    PhotoTouchListener(PeopleTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the detector is null the event is not consumed and goes on to the view's other
        // handling.
        return activity.gestureDetector != null && activity.gestureDetector.onTouchEvent(event);
    }
}
