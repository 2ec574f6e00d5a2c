/*
 * Contact change kinds; ContactManager groups follow with unfollow, and block with unblock.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public enum RelationshipType {
    FOLLOW,
    UNFOLLOW,
    EDIT_RELATIONSHIP,
    BLOCK,
    UNBLOCK
}
