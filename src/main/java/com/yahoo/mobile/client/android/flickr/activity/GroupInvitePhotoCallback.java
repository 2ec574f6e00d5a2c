/*
 * Receives the invited photo lookup. On success it stores the photo on the activity and opens the
 * approval dialog for the activity's group name and id. An error code or a null photo ends the
 * screen instead.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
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
        // An error or a missing photo ends the screen with RESULT_CANCELED.
        if (errorCode != 0 || flickrPhoto == null) {
            this.activity.setResult(Activity.RESULT_CANCELED);
            this.activity.finish();
            return;
        }
        // The photo is stored before the dialog opens, because the dialog call reads it back from
        // this activity field.
        this.activity.photo = flickrPhoto;
        GroupInviteApprovalActivity.showApprovalDialog(this.activity, this.activity.groupName, this.activity.groupId, this.activity.photo);
    }
}
