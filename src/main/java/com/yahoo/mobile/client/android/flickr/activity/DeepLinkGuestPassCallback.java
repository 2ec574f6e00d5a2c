/*
 * Sends a resolved guest pass to the screen it points at, then finishes the deep-link activity. A
 * non-zero status or a null pass only finishes. Otherwise the first match wins: a photostream
 * opens the owner's profile, then a photo id opens the lightbox, then an album id opens the album.
 * If none match, nothing opens.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.GuestPassListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrGuestPassInfo;

/**
 * Available handles: profile, photo details page, and album page
 */
final class DeepLinkGuestPassCallback implements GuestPassListener {
    private DeepLinkingActivity activity;

    DeepLinkGuestPassCallback(DeepLinkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(FlickrGuestPassInfo guestPass, int status) {
        if (status != 0 || guestPass == null) {
            String tag = DeepLinkingActivity.TAG;
            activity.finish();
            return;
        }

        final String pid = guestPass.getPhotoId();
        final String albumId = guestPass.getPhotosetId();
        final String userId = guestPass.getOwnerId();

        if (guestPass.getIsPhotoStream()) {
            ProfileActivity.start(activity, guestPass.getOwnerId(), activity.source);
        } else if (!TextUtil.isBlank(pid) && !"0".equals(pid)) {
            LightboxActivity.startGuestPass(activity, pid,
                    activity.userId, activity.code, activity.source);
        } else if (!TextUtil.isBlank(albumId) && !"0".equals(albumId)) {
            AlbumPhotosActivity.launchAlbum(activity, albumId, userId, activity.userId,
                    activity.code);
        }

        activity.finish();
    }
}
