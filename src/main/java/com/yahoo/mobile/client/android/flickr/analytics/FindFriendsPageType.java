/*
 * Constants 1 to 3, one for each friend source; the only constructor is private, so the class is
 * never instantiated.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

/**
 * The find-friends pages (sources of friends), as logged by AnalyticsTracker.logFindFriends and
 * logFollowAll.
 */
public final class FindFriendsPageType {

    public static final int FACEBOOK = 1;
    public static final int TWITTER = 2;
    public static final int CONTACTS = 3;

    private FindFriendsPageType() {
    }
}
