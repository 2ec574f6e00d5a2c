/*
 * Reports the outcome of a group invite as a short toast naming the group, then finishes the host
 * activity. The message depends on the status and on whether the host's photo is a video.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.widget.Toast;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Flag listener: display toast and finish this activity
 */
final class GroupInviteCallback implements FlagListener {
    private InviteHost owner;
    private FlickrGroup group;

    GroupInviteCallback(InviteHost owner,FlickrGroup flickrGroup) {
        this.owner = owner;
        this.group = flickrGroup;
    }

    @Override
    public final void onFlagProgress(int resultStatus) {
        final int resultId;
        // Status 5 means already invited and 0 means success. Any other status, such as 3, gives
        // the failure text. A null photo counts as a photo, not a video.
        switch (resultStatus) {
        case 5: {
            // Already invited
            resultId = (owner.photo != null && owner.photo.isVideo()) ? R.string.invite_group_already_invited_video : R.string.invite_group_already_invited_photo;
            break;
        }
        case 0: {
            resultId = (owner.photo != null && owner.photo.isVideo()) ? R.string.invite_group_success_video : R.string.invite_group_success_photo;
            break;
        }
        default: {
            resultId = (owner.photo != null && owner.photo.isVideo()) ? R.string.invite_group_failure_video : R.string.invite_group_failure_photo;
        }
        }
        // Every chosen string takes the group name as its format argument.
        final String message = owner.activity.getString(resultId, group.getName());
        UiUtils.showToast(owner.activity, message, Toast.LENGTH_SHORT);
        owner.activity.finish();
    }

}
