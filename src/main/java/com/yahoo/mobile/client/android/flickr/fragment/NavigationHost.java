/*
 * Callbacks from the navigation bar to its hosting screen, covering tab reselection, notification
 * count changes and opening notifications.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * The screen that holds the navigation bar; the bar reports its taps and the notification count
 * through this.
 */
public interface NavigationHost {

    /** The unread notification count changed; 0 or more. */
    void onItemSelected(int count);

    /** No unread notifications are left. */
    void onSelectionCleared();

    /** The tab that already shows was tapped again. */
    void onItemReselected(int tab);

    /**
     * Called when the notifications view is opened from the bar.
     */
    void onNotificationsOpened();
}
