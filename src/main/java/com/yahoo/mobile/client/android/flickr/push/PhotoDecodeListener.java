/*
 * Builds and posts the expanded notification for a photo or album message that PushRegistry
 * currently holds. It reads the payload, builder, counter and photo flags straight from the
 * registry's package-private fields. As a PhotoSourceListener, onDecodeSizeChanged records the
 * size to decode at. The first onLoadingChanged that reports a finished load then picks the best
 * bitmap for that size, posts the notification and unregisters this listener. PushRegistry also
 * calls showNotification directly through newPhotoReady and newAlbumPhotoReady. Every post reuses
 * one notification id, so each message replaces the last, and a count persisted in the badge store
 * supplies the number shown.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.AlbumPhotosActivity;
import com.yahoo.mobile.client.android.flickr.activity.CommentsActivity;
import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSourceListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

/**
 * Keeps no state of its own besides the last decode size; everything it renders comes from the
 * owner when showNotification runs, so the owner's fields must already describe the current
 * message by then.
 */
final class PhotoDecodeListener implements PhotoSourceListener {

    private PushRegistry owner;
    /**
     * Last size reported by the photo source; it stays null until onDecodeSizeChanged has run and
     * is then passed unchanged to getBestMatchBitmap.
     */
    private FlickrDecodeSize decodeSize;

    PhotoDecodeListener(final PushRegistry owner) {
        this.owner = owner;
    }

    /**
     * Intermediate bitmaps are not used; the image is taken once loading completes, in
     * onLoadingChanged.
     */
    @Override
    public void onBitmapLoaded(final PhotoSource photoSource, final Bitmap bitmap, final FlickrDecodeSize decodeSize, final PhotoSize photoSize) {
        // Ignore
    }

    @Override
    public void onDecodeSizeChanged(final PhotoSource photoSource, final FlickrDecodeSize decodeSize) {
        // Only the latest size is kept, so a later change replaces an earlier one before the
        // bitmap is picked.
        this.decodeSize = decodeSize;
    }

    @Override
    public void onLoadingChanged(final PhotoSource photoSource, final boolean loaded) {
        // Acts only on a completed load, and only once the owner has built its notification
        // builder in initialize and a source is given; a loaded=false event, or one arriving
        // before initialize, leaves the listener attached.
        if (loaded && (owner.notificationBuilder != null) && (photoSource != null)) {
            // The bitmap chosen for the recorded size goes to showNotification whatever it is; a
            // null result gives the collapsed-only layout there.
            Bitmap largeIcon = photoSource.getBestMatchBitmap(decodeSize, null);
            showNotification(largeIcon);
            // Removing itself after posting makes this one-shot, so later loading changes of the
            // same source neither post a duplicate nor raise the count again.
            photoSource.removeListener(this);
        }
    }

    /**
     * Posts the photo or album notification of the message being shown, with the given image, or
     * the plain one when there is none.
     */
    void showNotification(final Bitmap largeIcon) {
        {
            // Only photo_id and set_id messages are rendered here; for any other id type nothing
            // is built, the count is not incremented and nothing is posted.
            Notification pushNotification;
            if (owner.pushPayload.getIdType().equals(PushRegistry.NOTIFICATION_TAG_TYPE_PHOTO_ID)) {
                String id = owner.pushPayload.getId();
                // Tapping the notification opens the lightbox on this single photo; the parent
                // stack makes Back lead up through the app rather than out of it.
                Intent notificationIntent = new Intent(owner.context, LightboxActivity.class);
                notificationIntent.putExtra("INTENT_EXTRA_PUSH_NOTIFICATION", true);
                notificationIntent.putExtra("INTENT_EXTRA_PHOTO_IDS", new String[]{id});
                notificationIntent.putExtra("INTENT_EXTRA_TYPE", 4);
                TaskStackBuilder notificationTaskStackBuilder = TaskStackBuilder.create(owner.context);
                notificationTaskStackBuilder.addParentStack(LightboxActivity.class);
                notificationTaskStackBuilder.addNextIntent(notificationIntent);
                // With FLAG_UPDATE_CURRENT, a matching earlier pending intent keeps its identity
                // but takes these extras, so the tap always opens the newest photo id.
                PendingIntent notificationPendingIntent = notificationTaskStackBuilder.getPendingIntent(R.id.lightbox_notification_request_code_push, PendingIntent.FLAG_UPDATE_CURRENT);
                owner.notificationBuilder.setContentIntent(notificationPendingIntent);

                // Collapsed view: the photo as icon when available, the actor as title, the
                // message text, and the time of posting.
                RemoteViews notificationText = new RemoteViews(owner.packageName, R.layout.push_notification_normal);
                if (largeIcon != null) {
                    notificationText.setImageViewBitmap(R.id.push_notification_icon, largeIcon);
                }
                notificationText.setTextViewText(R.id.push_notification_title, owner.pushPayload.getActorName());
                notificationText.setTextViewText(R.id.push_notification_text, owner.pushPayload.getText());
                notificationText.setTextViewText(R.id.push_notification_time, TimeFormatter.format(owner.context, System.currentTimeMillis()));

                // Incremented before the layout choice so both branches show and persist the same
                // new total; e.g. a stored count of 2 becomes 3, is set as the notification number
                // and written back below.
                owner.notificationCount++;
                if (largeIcon != null) {
                    // GONE rather than INVISIBLE, so the video container takes no space for plain
                    // photos.
                    int videoVisibility = (owner.isVideo) ? View.VISIBLE : View.GONE;

                    RemoteViews notificationView = new RemoteViews(owner.packageName, R.layout.push_notification_photo);
                    notificationView.setViewVisibility(R.id.push_notification_video_container, videoVisibility);
                    // A length of 0 or less leaves the layout's own text; a positive length is
                    // written as a plain integer, e.g. 42 becomes "42".
                    if (owner.isVideo && (owner.videoLength > 0)) {
                        notificationView.setTextViewText(R.id.push_notification_video_length, Integer.toString(owner.videoLength));
                    }

                    // Set the icon
                    notificationView.setImageViewResource(R.id.push_notification_icon, R.drawable.icn_notifications_general_color);
                    // The expanded layout always uses the app's colored drawable as its icon and
                    // hides the small icon; the photo itself goes into the large image slot.
                    notificationView.setViewVisibility(R.id.push_notification_icon_small, View.GONE);
                    notificationView.setTextViewText(R.id.push_notification_title, owner.pushPayload.getActorName());
                    notificationView.setTextViewText(R.id.push_notification_text, owner.pushPayload.getText());
                    notificationView.setTextViewText(R.id.push_notification_time, TimeFormatter.format(owner.context, System.currentTimeMillis()));
                    notificationView.setImageViewBitmap(R.id.push_notification_image, largeIcon);

                    // Bind the fave/unfave button and view count
                    if (owner.hasViewCount) { // Show view count
                        // With a view count, both fave states are hidden so only the count shows,
                        // and the viewCount string is placed exactly as stored.
                        notificationView.setViewVisibility(R.id.push_notification_fave, View.GONE);
                        notificationView.setViewVisibility(R.id.push_notification_faved, View.GONE);
                        notificationView.setTextViewText(R.id.push_notification_view_count, owner.viewCount);
                    } else { // Show fave button
                        notificationView.setViewVisibility(R.id.push_notification_view, View.GONE);
                        // Without a view count, a broadcast to PushActionReceiver carries the
                        // photo id and the fave state shown at posting time; request code 0 with
                        // FLAG_UPDATE_CURRENT means each new message refreshes the extras of the
                        // same pending intent.
                        Intent broadcastIntent = new Intent(owner.context, PushActionReceiver.class);
                        broadcastIntent.setAction("com.yahoo.mobile.client.android.flickr.push");
                        broadcastIntent.putExtra("push_notification_type", PushRegistry.NOTIFICATION_TAG_TYPE_PHOTO_ID);
                        broadcastIntent.putExtra("fave_photo_id", id);
                        broadcastIntent.putExtra("fave_photo_status", owner.isFaved);
                        PendingIntent broadcastPendingIntent =  PendingIntent.getBroadcast(owner.context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // Exactly one of the fave and faved buttons stays visible, and only that
                        // visible one gets the tap target.
                        if (owner.isFaved) {
                            notificationView.setViewVisibility(R.id.push_notification_fave, View.GONE);
                            notificationView.setOnClickPendingIntent(R.id.push_notification_faved, broadcastPendingIntent);
                        } else {
                            notificationView.setViewVisibility(R.id.push_notification_faved, View.GONE);
                            notificationView.setOnClickPendingIntent(R.id.push_notification_fave, broadcastPendingIntent);
                        }
                    }

                    // Bind the add comments button
                    Intent commentPhotoIntent = new Intent(owner.context, CommentsActivity.class);
                    // The comment button opens CommentsActivity on the photo, with its parent
                    // stack, flagged as coming from a push notification.
                    commentPhotoIntent.putExtra("photo_id", owner.pushPayload.getId());
                    commentPhotoIntent.putExtra("from_PN", true);
                    TaskStackBuilder commentTaskStackBuilder = TaskStackBuilder.create(owner.context);
                    commentTaskStackBuilder.addParentStack(CommentsActivity.class);
                    commentTaskStackBuilder.addNextIntent(commentPhotoIntent);
                    PendingIntent commentPendingIntent = commentTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationView.setOnClickPendingIntent(R.id.push_notification_comment, commentPendingIntent);

                    // Bind the share button
                    Intent shareIntent = new Intent(owner.context, LightboxActivity.class);
                    // The share button reuses the lightbox with an extra asking it to show
                    // sharing; because its action differs from the content intent's, the two
                    // lightbox pending intents are not matched as one.
                    shareIntent.setAction("com.yahoo.mobile.client.android.flickr.push");
                    shareIntent.putExtra("INTENT_EXTRA_PHOTO_IDS", new String[]{id});
                    shareIntent.putExtra("INTENT_EXTRA_TYPE", 4);
                    shareIntent.putExtra("INTENT_EXTRA_PUSH_NOTIFICATION_SHOW_SHARE", true);
                    TaskStackBuilder shareTaskStackBuilder = TaskStackBuilder.create(owner.context);
                    shareTaskStackBuilder.addParentStack(LightboxActivity.class);
                    shareTaskStackBuilder.addNextIntent(shareIntent);
                    PendingIntent sharePendingIntent = shareTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationView.setOnClickPendingIntent(R.id.push_notification_share, sharePendingIntent);

                    // The photo becomes both the builder's large icon and the main image of the
                    // expanded view.
                    pushNotification = owner.notificationBuilder.setLargeIcon(largeIcon).setNumber(owner.notificationCount).build();
                    // Assigned after build, so it overrides whatever expanded layout the builder
                    // produced.
                    pushNotification.bigContentView = notificationView;
                } else {
                    // Without an image there is no expanded layout, and the notification is the
                    // collapsed view alone.
                    pushNotification = owner.notificationBuilder.setNumber(owner.notificationCount).build();
                }
                // Replaces the builder's standard collapsed layout with the custom view in both
                // branches.
                pushNotification.contentView = notificationText;
                // Persisted before posting, so PushListener reloads this value as the starting
                // count for the next message.
                owner.badgeManager.setPushNotificationCount(owner.notificationCount);
                // The same id every time, so this replaces any earlier push notification instead
                // of adding another.
                owner.notificationManager.notify(R.id.flickr_push_notification, pushNotification);

                // Logs whether the activity tracker reports started (false when there is no
                // tracker instance), along with the payload's screen.
                ActivityTracker tracker =  ActivityTracker.getInstance();
                AnalyticsTracker.logPushNotifications(
                        (tracker != null) && tracker.isStarted(), owner.pushPayload.getScreen());
            } else if (owner.pushPayload.getIdType().equals(PushRegistry.NOTIFICATION_TAG_TYPE_SET_ID)) {
                // Album messages open the album's photo list, passing the album id from the
                // payload and the registry's ownerId.
                Intent notificationIntent = new Intent(owner.context, AlbumPhotosActivity.class);
                notificationIntent.putExtra("EXTRA_PUSH_NOTIFICATION", true);
                notificationIntent.putExtra("EXTRA_ALBUM_ID", owner.pushPayload.getId());
                notificationIntent.putExtra("EXTRA_USER_ID", owner.ownerId);
                TaskStackBuilder notificationTaskStackBuilder = TaskStackBuilder.create(owner.context);
                notificationTaskStackBuilder.addParentStack(AlbumPhotosActivity.class);
                notificationTaskStackBuilder.addNextIntent(notificationIntent);
                PendingIntent notificationPendingIntent = notificationTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                // Unlike the photo branch, this content intent uses request code 0.
                owner.notificationBuilder.setContentIntent(notificationPendingIntent);

                RemoteViews notificationText = new RemoteViews(owner.packageName, R.layout.push_notification_normal);
                if (largeIcon != null) {
                    notificationText.setImageViewBitmap(R.id.push_notification_icon, largeIcon);
                }
                notificationText.setTextViewText(R.id.push_notification_title, owner.pushPayload.getActorName());
                notificationText.setTextViewText(R.id.push_notification_text, owner.pushPayload.getText());
                notificationText.setTextViewText(R.id.push_notification_time, TimeFormatter.format(owner.context, System.currentTimeMillis()));

                // Same count handling as the photo branch: increment, set as number, persist, then
                // post under the shared id.
                owner.notificationCount++;
                if (largeIcon != null) {
                    // The expanded album view reuses the group layout for its photo, title and
                    // details lines.
                    RemoteViews notificationView = new RemoteViews(owner.packageName, R.layout.push_notification_group);
                    notificationView.setImageViewResource(R.id.push_notification_icon, R.drawable.icn_notifications_general_color);
                    notificationView.setViewVisibility(R.id.push_notification_icon_small, View.GONE);
                    notificationView.setTextViewText(R.id.push_notification_title, owner.pushPayload.getActorName());
                    notificationView.setTextViewText(R.id.push_notification_text, owner.pushPayload.getText());
                    notificationView.setTextViewText(R.id.push_notification_time, TimeFormatter.format(owner.context, System.currentTimeMillis()));
                    notificationView.setImageViewBitmap(R.id.push_notification_image, largeIcon);

                    // Bind the group details
                    notificationView.setTextViewText(R.id.push_notification_group_title, owner.groupTitle);
                    // " - " and the detail are appended only when a detail exists; e.g. "Trip"
                    // with "12 photos" gives "Trip - 12 photos", while a null detail leaves
                    // "Trip".
                    String groupDetails = owner.groupName;
                    if (owner.groupDetail != null) {
                        groupDetails += " - " + owner.groupDetail;
                    }
                    notificationView.setTextViewText(R.id.push_notification_group_details, groupDetails);

                    pushNotification = owner.notificationBuilder.setLargeIcon(largeIcon).setNumber(owner.notificationCount).build();
                    pushNotification.bigContentView = notificationView;
                } else {
                    pushNotification = owner.notificationBuilder.setNumber(owner.notificationCount).build();
                }
                pushNotification.contentView = notificationText;
                owner.badgeManager.setPushNotificationCount(owner.notificationCount);
                owner.notificationManager.notify(R.id.flickr_push_notification, pushNotification);

                ActivityTracker tracker =  ActivityTracker.getInstance();
                AnalyticsTracker.logPushNotifications(
                        (tracker != null) && tracker.isStarted(), owner.pushPayload.getScreen());
            }
        }
    }
}
