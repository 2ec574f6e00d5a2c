/*
 * Handles the header's up button by starting the up-navigation task stack that UiUtils builds,
 * when it returns one, and then finishing the current activity.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.app.Activity;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;


final class ProfileHeaderUpClickListener implements View.OnClickListener {
    private ProfileHeaderFragment headerFragment;

    ProfileHeaderUpClickListener(ProfileHeaderFragment headerFragment) {
        this.headerFragment = headerFragment;
    }

    @Override
    public final void onClick(View v) {
        // Start the returned task stack, if any, then close this screen.
        Activity activity = headerFragment.getActivity();
        if (activity != null) {
            TaskStackBuilder triples = UiUtils.createUpNavigationStack(activity);
            // A null stack skips straight to finishing.
            if (triples != null) {
                triples.startActivities();
            }
            // The activity is finished whether or not a stack was started.
            activity.finish();
        }
    }
}
