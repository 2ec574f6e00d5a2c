package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;

import java.util.Date;

/**
 * OnClickListener for photo links.
 * Launches {@link LightboxActivity} when clicked.
 */
final class NotificationPhotoShowListener implements View.OnClickListener {

    /** Owning adapter. */
    private NotificationsAdapter owner;
    /** Notification holding the photo. */
    private FlickrNotification notification;

    /**
     * Creates a new NotificationPhotoShowListener with the given owner and notification.
     *
     * @param owner Owning adapter.
     * @param notification Notification.
     */
    NotificationPhotoShowListener(NotificationsAdapter owner,
                                     FlickrNotification notification) {
        this.owner = owner;
        this.notification = notification;
    }

    @Override
    public final void onClick(View view) {
        // The click is skipped when detached or when there is no data hub, since both are needed
        // for recording and launching.
        if (owner.fragment.getActivity() == null || owner.fragment.account == null) {
            return;
        }

        // The view is recorded with the click time before the guest-pass lightbox opens for the
        // notification's photo.
        owner.fragment.account.photoInfoCache.cachePhoto(notification.getPhoto(), new Date());

        LightboxActivity.startGuestPass(owner.fragment.getActivity(),
                notification.getPhoto().getId(), null, null, TelemetryScreen.ACTIVITY);
    }
}
