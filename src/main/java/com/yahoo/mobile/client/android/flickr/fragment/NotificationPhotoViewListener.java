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
final class NotificationPhotoViewListener implements View.OnClickListener {

    /** Owning adapter. */
    private NotificationsAdapter owner;
    /** Notification holding the photo. */
    private FlickrNotification notification;

    /**
     * Creates a new NotificationPhotoViewListener with the given owner and notification.
     *
     * @param owner Owning adapter.
     * @param notification Notification.
     */
    NotificationPhotoViewListener(NotificationsAdapter owner,
                                  FlickrNotification notification) {
        this.owner = owner;
        this.notification = notification;
    }

    @Override
    public final void onClick(View view) {
        // The click is skipped unless the fragment is attached and has a data hub, because both
        // are used below.
        if (owner.fragment.getActivity() == null || owner.fragment.account == null) {
            return;
        }

        // The photo view is stored with the current time first; the lightbox is then opened as a
        // guest pass for the same photo.
        owner.fragment.account.photoInfoCache.cachePhoto(notification.getPhoto(), new Date());

        LightboxActivity.startGuestPass(owner.fragment.getActivity(),
                notification.getPhoto().getId(), null, null, TelemetryScreen.ACTIVITY);
    }
}
