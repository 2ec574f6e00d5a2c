/*
 * Receives the reloaded group and picks the next posting step through
 * UploadDialogFragmentActivity's static helpers: a failure ends the screen with an error;
 * otherwise the photo's public flag chooses between the warning and posting at once.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * The group's current status has loaded: a photo that isn't public is only posted after the user
 * confirms, any other is posted at once.
 */
final class GroupAccessCallback implements ResultListener<FlickrGroup> {

    private final UploadDialogFragmentActivity activity;
    private final FlickrPhoto photo;
    private final FlickrGroup group;

    GroupAccessCallback(UploadDialogFragmentActivity activity, FlickrPhoto photo, FlickrGroup group) {
        this.activity = activity;
        this.photo = photo;
        this.group = group;
    }

    @Override
    public void onResult(FlickrGroup loaded, int errorCode) {
        // Both a non-zero code and a null group count as failure; the screen is finished right
        // after the error is shown, so no later step runs.
        if (errorCode != 0 || loaded == null) {
            UploadDialogFragmentActivity.showGroupPostingError(activity);
            activity.finish();
            return;
        }
        if (!photo.isPublic()) {
            UploadDialogFragmentActivity.showPrivateGroupWarning(activity, loaded);
        } else {
            UploadDialogFragmentActivity.postPhotoToGroup(activity, loaded);
        }
    }
}
