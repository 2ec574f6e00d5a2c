/*
 * Opens the invited photo in the lightbox as a guest pass view. It uses only the photo id, passes
 * two null arguments and tags the view with the approval telemetry screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class GroupInvitePhotoClickListener implements View.OnClickListener {
    private GroupInviteApprovalActivity activity;
    private FlickrPhoto photo;

    GroupInvitePhotoClickListener(GroupInviteApprovalActivity activity, FlickrPhoto photo) {
        this.activity = activity;
        this.photo = photo;
    }

    @Override
    public final void onClick(View v) {
        LightboxActivity.startGuestPass(this.activity, this.photo.getId(), null, null, TelemetryScreen.GROUP_INVITE_PHOTO_APPROVAL);
    }
}
