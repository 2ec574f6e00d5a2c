/*
 * Reacts to a refreshed photo: if it is the current photo and its media status is 1, it turns the
 * play controls on, clears the loading state and stores the new object.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.FlickrPhotoUpdateListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class LightboxPhotoUpdateListener implements FlickrPhotoUpdateListener {
    private LightboxActivity activity;

    LightboxPhotoUpdateListener(final LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPhotoLoaded(final String photoId, final FlickrPhoto photo) {
        // IDs are compared rather than object references, because the refreshed photo is a
        // different object from the one currently held.
        if (this.activity.currentPhoto != null && photo != null && photoId != null &&
                photoId.equals(this.activity.currentPhoto.getId()) &&
                photo.getMediaStatus() == 1) {
            LightboxActivity.updatePlayControls(this.activity, true);
            LightboxActivity.updateLoadingState(this.activity, false);
            this.activity.currentPhoto = photo;
        }
    }
}
