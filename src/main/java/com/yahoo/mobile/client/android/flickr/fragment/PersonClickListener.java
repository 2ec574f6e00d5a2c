/*
 * Opens the profile of the person that a person notification is about. The nsid is read from the
 * notification itself, not from the cached copy used to draw the row.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;

final class PersonClickListener implements View.OnClickListener {
    private NotificationsAdapter adapter;
    private FlickrNotification notification;

    PersonClickListener(final NotificationsAdapter adapter, final FlickrNotification notification) {
        this.adapter = adapter;
        this.notification = notification;
    }

    @Override
    public final void onClick(final View v) {
        // A tap that arrives after the fragment has detached has no activity to start from, so it
        // is ignored.
        if (adapter.fragment.getActivity() != null) {
            ProfileActivity.start(adapter.fragment.getActivity(), notification.getPerson().getNsid(),
                    TelemetryScreen.ACTIVITY);
        }
    }
}
