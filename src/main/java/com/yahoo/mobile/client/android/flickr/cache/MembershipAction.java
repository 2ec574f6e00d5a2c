/*
 * The two membership changes; isJoin on a request is true only for JOIN.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public enum MembershipAction {
    JOIN,
    LEAVE
}
