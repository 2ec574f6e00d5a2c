/*
 * Handles the group lookup in a share-to-group flow. When both a group and a photo are present, it
 * asks the group invite manager to invite the activity's photo to that group; otherwise it closes
 * the activity.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class InviteHost implements ResultListener {
    final FlickrPhoto photo;
    final ShareToGroupActivity activity;

    InviteHost(ShareToGroupActivity shareToGroupActivity, FlickrPhoto photo2) {
        activity = shareToGroupActivity;
        photo = photo2;
    }

    // ResultListener
    @Override
    public final void onResult(Object result, int error) {
        FlickrGroup group = (FlickrGroup)result;

        // The photo field is fixed at construction, so a null photo ends the flow whatever group
        // arrives.
        if (group == null || photo == null) {
            activity.finish();
        } else {
            // The invite uses activity.photoId, not the photo field.
            activity.appComponent.groupInviteManager.invitePhoto(group.getId(), activity.photoId,
                    new GroupInviteCallback(this, group));
        }
    }
}
