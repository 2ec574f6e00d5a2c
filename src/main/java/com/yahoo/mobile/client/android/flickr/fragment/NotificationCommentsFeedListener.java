package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.CommentsActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;

/**
 * OnClickListener that launches {@link CommentsActivity} for the notification's photo
 * when clicked.
 */
final class NotificationCommentsFeedListener implements View.OnClickListener {
    /** Owning adapter. */
    private NotificationsAdapter owner;
    /** Notification whose photo is shown in CommentsActivity. */
    private FlickrNotification notification;

    /**
     * Creates a new NotificationCommentsFeedListener with the given owner and notification.
     *
     * @param owner Owning adapter.
     * @param notification Notification whose photo is shown in CommentsActivity.
     */
    NotificationCommentsFeedListener(NotificationsAdapter owner, FlickrNotification notification) {
        this.owner = owner;
        this.notification = notification;
    }

    @Override
    public final void onClick(View view) {
        // Unlike the two other comments listeners, this one opens the screen through
        // launchWithFaves. The activity must be present, and the photo must be non-null.
        if (owner.fragment.getActivity() != null) {
            CommentsActivity.launchWithFaves(owner.fragment.getActivity(),
                    notification.getPhoto().getId(), null, null, TelemetryScreen.ACTIVITY);
        }
    }
}
