/*
 * Fills in the lightbox's left and right panels when a photo's data arrives, matching by photo ID,
 * and records the current photo. The left and right owner NSIDs are set here and then used by
 * LightboxPersonListener to match avatars to people. An ID can match several slots at once, and
 * each match is handled on its own.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class LightboxPhotoLoadListener implements ResultListener {
    private LightboxActivity activity;

    LightboxPhotoLoadListener(final LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object data, final int result) {
        final FlickrPhoto photo = (FlickrPhoto) data;
        if (result == 0 && photo != null) {
            final String id = photo.getId();
            if (id != null) {
                if (id.equals(this.activity.leftPhotoId)) {
                    // The owner NSID is stored before the avatar load starts, so a person result
                    // that comes back can be matched against it.
                    this.activity.leftOwnerNsid = LightboxActivity.getOwnerNsid(this.activity, photo);
                    LightboxActivity.loadOwnerAvatar(this.activity, this.activity.leftOwnerNsid);
                    LightboxActivity.setTitleText(this.activity, photo, this.activity.titleLeft);
                    LightboxActivity.setCounts(this.activity, photo, this.activity.favCountLeft,
                            this.activity.commentCountLeft);
                }

                if (id.equals(this.activity.rightPhotoId)) {
                    this.activity.rightOwnerNsid = LightboxActivity.getOwnerNsid(this.activity, photo);
                    LightboxActivity.loadOwnerAvatar(this.activity, this.activity.rightOwnerNsid);
                    LightboxActivity.setTitleText(this.activity, photo, this.activity.titleRight);
                    LightboxActivity.setCounts(this.activity, photo, this.activity.favCountRight,
                            this.activity.commentCountRight);
                }

                // currentPhoto is replaced only by data for currentPhotoId; the video listeners
                // compare against this reference.
                if (id.equals(this.activity.currentPhotoId)) {
                    this.activity.currentPhoto = photo;
                }
            }
        }
    }
}
