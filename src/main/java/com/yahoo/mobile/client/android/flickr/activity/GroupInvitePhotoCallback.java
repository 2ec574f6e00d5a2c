package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class GroupInvitePhotoCallback implements ResultListener {
    private GroupInviteApprovalActivity activity;

    GroupInvitePhotoCallback(GroupInviteApprovalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result, int errorCode) {
        FlickrPhoto flickrPhoto = (FlickrPhoto) result;
        // An error or a missing photo ends the screen with result 0.
        if (errorCode != 0 || flickrPhoto == null) {
            this.activity.setResult(0);
            this.activity.finish();
            return;
        }
        this.activity.photo = flickrPhoto;
        GroupInviteApprovalActivity.showApprovalDialog(this.activity, this.activity.groupName, this.activity.groupId, this.activity.photo);
    }
}
