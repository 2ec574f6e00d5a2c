package com.yahoo.mobile.client.android.flickr.ui;

/**
 * The screen that shows the unread notifications count: it loads the notifications again, or
 * shows a new count.
 */
public interface NotificationListener {
    void refreshNotifications();

    void showNewNotificationCount(int notificationCount);
}
