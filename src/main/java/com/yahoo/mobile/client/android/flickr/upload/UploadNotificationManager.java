/*
 * Shows the upload notification for one of two progress trackers: the photo tracker for automatic
 * uploads and the general tracker for manual ones. Each lazily built instance subscribes to its
 * tracker in the constructor, and the tracker then calls onProgress. onProgress adds accepted
 * counts to current counts. It removes the notification when nothing is counted or uploads are
 * paused, and otherwise posts a finished, dismissible notification. The two instances use
 * different notification ids, so automatic and manual uploads never replace each other's
 * notification.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.analytics.ProfileTab;

/**
 * Listens to an UploadProgressTracker and shows upload notifications based on its progress.
 */
public final class UploadNotificationManager implements ProgressCallback {
    private static UploadNotificationManager manualInstance;
    private static UploadNotificationManager autoInstance;

    private final Context context;
    private final NotificationManager notificationManager;
    private final NotificationCompat.Builder notificationBuilder;
    private final boolean autoUpload;

    /**
     * Returns the progress delegate associated with automatically initiated uploads.
     */
    public static UploadNotificationManager getAutoUploadNotifier(Context context) {
        if (autoInstance == null) {
            autoInstance = new UploadNotificationManager(context.getApplicationContext(),
                    UploadProgressTracker.getPhotoInstance(context), true);
        }
        return autoInstance;
    }

    /**
     * Returns the progress delegate associated with user initiated uploads.
     */
    public static UploadNotificationManager getManualUploadNotifier(Context context) {
        if (manualInstance == null) {
            manualInstance = new UploadNotificationManager(context.getApplicationContext(),
                    UploadProgressTracker.getGeneralInstance(context), false);
        }
        return manualInstance;
    }

    /**
     * Subscribing here means building an instance is all it takes to start receiving progress from
     * the tracker.
     */
    private UploadNotificationManager(Context appContext, UploadProgressTracker tracker,
            boolean autoUp) {
        context = appContext;
        autoUpload = autoUp;
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        tracker.addListener(this);
    }

    @Override
    public final void onProgress(double progressRatio, int acceptedItems, int acceptedVideos,
            int currentItems, int currentVideos, boolean paused, boolean isScanning,
            boolean isSuspended, boolean isStarting, long bytesTotal) {
        // Accepted and current counts are summed, e.g. 2 accepted items with 2 videos plus 1
        // current item with 1 video gives 3 items and 3 videos.
        currentItems += acceptedItems;
        currentVideos += acceptedVideos;

        int notificationId = R.id.upload_notification;
        // The id cancelled matches the one notify uses below, so the auto instance only ever
        // removes its own notification.
        if (currentItems == 0 || paused) {
            notificationManager.cancel(
                    autoUpload ? R.id.auto_upload_notification : notificationId);
        } else {
            Intent mainActivityIntent = new Intent(context, MainActivity.class);
            // The extras ask MainActivity to open tab 2 with the profile's ALL tab selected.
            mainActivityIntent.putExtra("EXTRA_ACTIVE_TAB", 2);
            mainActivityIntent.putExtra("EXTRA_PROFILE_ACTIVE_TAB", ProfileTab.ALL);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(mainActivityIntent);
            // FLAG_UPDATE_CURRENT swaps the extras into any pending intent already held under
            // request code 0.
            PendingIntent mainPendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            String notificationTitle = context.getString(R.string.upload_notification_title);
            notificationBuilder.setContentTitle(notificationTitle)
                    .setSmallIcon(R.drawable.ic_stat_notify_dots)
                    .setContentIntent(mainPendingIntent);

            // A notification is posted only when every counted item is a video; with 3 items of
            // which 1 is a video, the builder is set up but nothing is shown. More than one video
            // uses the counted message, and otherwise the singular message is used.
            if (currentVideos == currentItems) {
                String message;
                if (currentVideos > 1) {
                    if (autoUpload) {
                        message = context.getString(R.string.auto_uploaded_item_count,
                                currentVideos);
                    } else {
                        message = context.getString(R.string.uploaded_item_count, currentVideos);
                    }
                } else {
                    if (autoUpload) {
                        message = context.getString(R.string.auto_uploaded_item_count_singular);
                    } else {
                        message = context.getString(R.string.uploaded_item_count_singular);
                    }
                }
                // Zero progress values hide the progress bar, and auto-cancel with not-ongoing
                // lets the user dismiss the notification or clear it by tapping.
                notificationBuilder.setContentText(message)
                        .setProgress(0, 0, false).setAutoCancel(true).setOngoing(false);
                notificationManager.notify(
                        (autoUpload) ? R.id.auto_upload_notification
                                : notificationId, notificationBuilder.build());
            }
        }
    }
}
