/*
 * Receives the avatar loaded for an account notification and falls back to the default avatar when
 * none arrives. It then scales the avatar and posts the notification built from the stored builder
 * under the stored id through AccountNotification.postNotification.
 */
package com.yahoo.mobile.client.share.account.ui;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.BitmapCallback;

final class NotificationBitmapCallback implements BitmapCallback {

    private Context context;
    private NotificationCompat.Builder builder;
    private int notificationId;

    NotificationBitmapCallback(Context context, NotificationCompat.Builder builder, int notificationId) {
        this.context = context;
        this.builder = builder;
        this.notificationId = notificationId;
    }

    @Override
    public final void onBitmapLoaded(Bitmap avatar) {
        // This is the same default that show uses when there is no uri, so both paths post an icon
        // scaled the same way.
        if (avatar == null) {
            avatar = AccountUtils.getDefaultAvatar(context);
        }

        Bitmap scaledAvatar = AccountUtils.scaleNotificationIcon(avatar);
        Notification n = builder.setLargeIcon(scaledAvatar).build();
        AccountNotification.postNotification(context, notificationId, n);
    }
}
