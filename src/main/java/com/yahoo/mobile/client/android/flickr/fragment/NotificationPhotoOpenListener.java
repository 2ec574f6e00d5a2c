package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;

import java.util.Date;

/**
 * OnClickListener for photo links. Launches {@link LightboxActivity}
 * when clicked.
 */
final class NotificationPhotoOpenListener implements View.OnClickListener {

    /** Owning adapter. */
    private NotificationsAdapter owner;
    /** Notification holding the photo. */
    private FlickrNotification notification;

    /**
     * Creates a new NotificationPhotoOpenListener with the given owner and notification.
     *
     * @param owner Owning adapter.
     * @param notification Notification.
     */
    NotificationPhotoOpenListener(NotificationsAdapter owner, FlickrNotification notification) {
        this.owner = owner;
        this.notification = notification;
    }

    @Override
    public final void onClick(View view) {
        // Both the activity and the data hub are required: the view is recorded in the hub's photo
        // store before the lightbox launches.
        if (owner.fragment.getActivity() == null || owner.fragment.account == null) {
            return;
        }

        // The view is recorded before the lightbox starts, with the click time, so it is counted
        // even if the launch fails.
        owner.fragment.account.photoInfoCache.cachePhoto(notification.getPhoto(), new Date());

        LightboxActivity.startGuestPass(owner.fragment.getActivity(),
                notification.getPhoto().getId(), null, null, TelemetryScreen.ACTIVITY);
    }
}
