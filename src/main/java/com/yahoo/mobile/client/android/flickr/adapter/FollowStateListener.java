package com.yahoo.mobile.client.android.flickr.adapter;

/*
 * Listener for follow state changes.
 */
public interface FollowStateListener {
    /** Follow state is changed. */
    void onFollowChanged(boolean isFollowing);
}
