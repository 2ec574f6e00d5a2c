/*
 * Callbacks that a content screen uses to reach the screen that owns the main tabs.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * The screen with the main tabs: it switches to a tab, and tells whether the find-friends entry
 * turns with the tabs.
 */
public interface NavigationListener {
    void switchTab(int tabId);

    boolean shouldRotateFindFriends();
}
