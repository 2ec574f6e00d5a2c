/*
 * Turns a tap into a tag position and opens the contact picker. onDown claims the gesture only
 * while isLoading is set, which lets the detector go on to onSingleTapUp. The filter view is made
 * once and reused, and filterShown keeps a second tap from adding it again.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.ui.widget.ContactFilterView;

/**
 * While people may be tagged, a tap on the photo marks where the person is (in the 500-wide
 * scale of the tags) and opens the contact filter to pick who.
 */
class PeopleTagGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final PeopleTagActivity activity;

    PeopleTagGestureListener(PeopleTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return activity.isLoading;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!activity.isLoading || activity.filterShown) {
            return false;
        }
        // the same longer side that addTagView places the labels against
        float hSize = Math.max(activity.displayWidth, activity.scaledImageHeight);
        // A zero or negative size would divide by zero, so such a tap is ignored until layout
        // gives a size.
        if (hSize <= 0) {
            return false;
        }
        // Example: displayWidth 1000 and image height 750 give hSize 1000, so a tap at x 400
        // becomes offsetX 200.
        activity.offsetX = (int) (e.getX() * 500 / hSize);
        activity.offsetY = (int) (e.getY() * 500 / hSize);

        if (activity.contactFilterView == null) {
            activity.contactFilterView = new ContactFilterView(activity);
            activity.contactFilterView.setOnSelecteContactListener(activity.filterListener);
        }
        // The ids already tagged are handed to the filter on each open, so its list follows the
        // latest tags.
        activity.contactFilterView.setHidenContactList(activity.getTaggedContactIds());
        activity.tagContainer.addView(activity.contactFilterView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.filterShown = true;
        activity.contactFilterView.focusSearch(activity);
        return true;
    }
}
