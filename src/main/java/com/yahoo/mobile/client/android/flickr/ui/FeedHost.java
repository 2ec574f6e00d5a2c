/*
 * Implemented by the screen that hosts the feed: the feed polls both flags and calls onTopChanged
 * with its tab.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * The screen that shows the activity feed: whether the find-friends card may show, whether the
 * navigation bar covers the top of the feed, and where the top of the feed is while it scrolls.
 */
public interface FeedHost {

    boolean isFindFriendsEnabled();

    boolean isNavigationBarVisible();

    void onTopChanged(int tab, int top);
}
