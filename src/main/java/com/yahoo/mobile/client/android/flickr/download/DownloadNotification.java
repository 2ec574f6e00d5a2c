/*
 * Shows one status-bar notification for a download and updates it in place. The constructor
 * reserves an id and sets the title and icon on a single builder. start posts the notification
 * with a progress bar from 0 to 100, and setProgress re-posts it under the same id with a new
 * value. complete or completeWithText swaps in the done icon and removes the bar. Every call
 * reuses the one builder, so settings from earlier calls carry over unless a later call overrides
 * them.
 */
package com.yahoo.mobile.client.android.flickr.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.NotificationIdGenerator;

public final class DownloadNotification {
    private final NotificationManager notificationManager;
    private final NotificationCompat.Builder builder;

    /**
     * Set by complete; once true, setProgress returns early, so a late progress value cannot
     * redraw the bar over the finished notification.
     */
    private boolean finished;

    private int notificationId;

    private String completeText;

    private String progressText;

    public DownloadNotification(final Context context, final String description) {
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        this.builder = new NotificationCompat.Builder(context);
        this.builder.setContentTitle(description).setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true);
        // The id is allocated once per instance and every notify call uses it, so each update
        // replaces the earlier notification instead of adding another.
        this.notificationId = NotificationIdGenerator.getInstance().allocateId();
        completeText = context.getString(R.string.photo_save_download_complete);
        progressText = context.getString(R.string.photo_save_downloading);

    }

    public final void start(final PendingIntent notificationIntent) {
        // The bar starts at 0 of a maximum of 100, and setProgress values are read on that scale:
        // 40 draws the bar 40% full.
        this.builder.setContentText(progressText).setContentIntent(notificationIntent)
                .setProgress(100, 0, false);
        this.notificationManager.notify(this.notificationId, builder.build());
    }

    public final void setProgress(final int progress) {
        if (finished) {
            return;
        }
        this.builder.setProgress(100, progress, false);
        this.notificationManager.notify(this.notificationId, builder.build());
    }

    public final void complete(final PendingIntent notificationIntent) {
        finished = true;
        this.builder.setContentText(completeText).setContentIntent(notificationIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false);
        this.notificationManager.notify(this.notificationId, builder.build());

    }

    public final void completeWithText(final PendingIntent notificationIntent,
            final String contentText) {
        this.builder.setContentText(contentText).setContentIntent(notificationIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false);
        this.notificationManager.notify(this.notificationId, builder.build());

    }

}
