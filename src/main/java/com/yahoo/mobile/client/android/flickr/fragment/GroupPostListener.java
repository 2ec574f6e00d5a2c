package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Host of a group picker that posts a photo to the group the user picks.
 */
public interface GroupPostListener {

    /**
     * The user picked a group to post to.
     */
    void onGroupSelected(FlickrGroup group);

    /**
     * The group picker was closed, with or without a pick.
     */
    void onGroupDismissed();
}
