/*
 * Opens the tapped group's screen from the activity list. The group comes from this listener's own
 * field, and the activity is reached through the owner chain back to the fragment.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.GroupActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Click listener for group objects. Launches {@link com.yahoo.mobile.client.android.flickr.activity.GroupActivity}.
 */
final class GroupImageClickListener implements View.OnClickListener {

    /** Owner listener. */
    private GroupImageLoadListener owner;
    /** Group object. */
    private FlickrGroup group;

    /**
     * Creates a new listener with the given owner and group object.
     *
     * @param owner Owner listener.
     * @param group Group object.
     */
    GroupImageClickListener(GroupImageLoadListener owner, FlickrGroup group) {
        // Both references are set once here. A null group makes onClick throw when it reads the
        // id.
        this.owner = owner;
        this.group = group;
    }

    /**
     * Telemetry marks the launch as coming from the activity screen.
     */
    @Override
    public final void onClick(View v) {
        // The activity comes through two owner hops: this listener's owner, then the adapter, then
        // the fragment. It is not null-checked, so a click after detaching passes null.
        GroupActivity.start(this.owner.owner.fragment.getActivity(), this.group.getId(),
                TelemetryScreen.ACTIVITY);
    }
}
