/*
 * Turns a group tap in the rich text of the activity feed into opening that group's screen, tagged
 * as coming from the main feed.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.activity.GroupActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.richtext.ClickHandler;

/**
 * Opens a group tapped in the feed.
 */
final class ActivityFeedGroupClickListener implements ClickHandler {

    /**
     * Held for the listener's lifetime and checked for an activity on each tap.
     */
    private ActivityFeedFragment fragment;

    ActivityFeedGroupClickListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGroupClicked(String groupId) {
        // Taps after detach are ignored; the group id is passed on unchecked.
        if (fragment.getActivity() != null) {
            GroupActivity.start(fragment.getActivity(), groupId, TelemetryScreen.MAIN_FEED);
        }
    }
}
