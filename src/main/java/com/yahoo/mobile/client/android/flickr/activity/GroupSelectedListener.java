/*
 * Bridges the photo load to the group-access check: whatever the load returns, checkGroupAccess is
 * called with the group picked earlier and either the photo or null.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * The photo to post has loaded after a group was picked: the group's access is checked next.
 */
final class GroupSelectedListener implements ResultListener<FlickrPhoto> {

    private final UploadDialogFragmentActivity activity;
    /**
     * The group the user chose, carried from the pick to the access check.
     */
    private final FlickrGroup group;

    GroupSelectedListener(UploadDialogFragmentActivity activity, FlickrGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onResult(FlickrPhoto photo, int errorCode) {
        // Without the photo the check can't run; checkGroupAccess closes the screen then.
        UploadDialogFragmentActivity.checkGroupAccess(activity, group, errorCode == 0 ? photo : null);
    }
}
