/*
 * Forwards each touch on the view it is attached to to the fragment's header touch handler, whose
 * boolean result decides whether the event is consumed.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.MotionEvent;
import android.view.View;

final class ProfileActivityGestureListener implements View.OnTouchListener {
    private ProfileActivityFragment activityFragment;

    ProfileActivityGestureListener(ProfileActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return ProfileActivityFragment.onHeaderTouch(activityFragment, motionEvent);
    }
}
