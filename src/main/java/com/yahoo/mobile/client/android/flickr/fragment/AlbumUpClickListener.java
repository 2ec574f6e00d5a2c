package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;

/**
 * Handles up navigation from the album.
 */
final class AlbumUpClickListener implements View.OnClickListener {
    /**
     * Constructs a click listener.
     *
     * @param fragment The album fragment this click listener is added to.
     */
    AlbumUpClickListener(final AlbumFragment fragment) {
        this.albumFragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        Activity activity = albumFragment.getActivity();
        // The fragment may already be detached when the click arrives, and then there is nothing
        // to navigate from.
        if (activity != null) {
            TaskStackBuilder builder = UiUtils.createUpNavigationStack(activity);
            // When no up stack can be built, the activity still finishes, falling back to whatever
            // lies beneath it.
            if (builder != null) {
                builder.startActivities();
            }
            activity.finish();
        }
    }

    private AlbumFragment albumFragment;
}
