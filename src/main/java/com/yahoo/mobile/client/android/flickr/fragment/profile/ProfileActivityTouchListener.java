/*
 * Sends every touch on its view to the fragment's header touch handler and returns that handler's
 * result as the consumed flag.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.MotionEvent;
import android.view.View;

final class ProfileActivityTouchListener
        implements View.OnTouchListener {
    private ProfileActivityFragment activityFragment;

    ProfileActivityTouchListener(ProfileActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return ProfileActivityFragment.onHeaderTouch(activityFragment, event);
    }
}
