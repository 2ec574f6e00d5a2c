/*
 * Wraps one answer to a photo's group invitation as a queued request. execute picks the accept or
 * the decline call on Flickr from the flag, passing the group id, photo id and listener, and
 * returns that call's long result. equals and hashCode cover all four fields, so two requests
 * built separately for the same photo, group, user and flag compare equal. getName reports the
 * same choice the flag makes in execute.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Accepts (flag set) or declines the invitation of a photo to a group, raised from the user's
 * notification about it. Requests for the same photo, group, user and flag are equal.
 */
final class PhotoRequest extends FlickrRequest<Void> {
    private final String photoId;
    private final String groupId;
    private final String userId;
    private final boolean isHide;

    public PhotoRequest(PhotoRequestManager manager, String photoId, String groupId, String userId, boolean isHide) {
        this.photoId = photoId;
        this.groupId = groupId;
        this.userId = userId;
        this.isHide = isHide;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // A set flag sends the accept call and a clear flag sends the decline call; userId is used
        // only in equality and hashing, never sent.
        if (isHide) {
            return flickr.acceptPhotoGroupInvitation(null, groupId, photoId, listener);
        }
        return flickr.declinePhotoGroupInvitation(null, groupId, photoId, listener);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PhotoRequest)) {
            return false;
        }
        PhotoRequest other = (PhotoRequest) o;
        // The flag is compared first as the cheapest check; the three ids go through equal so that
        // two null ids count as a match.
        return isHide == other.isHide && equal(photoId, other.photoId) && equal(groupId, other.groupId)
                && equal(userId, other.userId);
    }

    private static boolean equal(String a, String b) {
        // Two nulls are equal, a null and a non-null are not, and equals is never called on a null
        // receiver.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public final int hashCode() {
        // Starts at 17 and multiplies by 31 before adding each field that equals compares, so
        // equal requests hash alike; a null id adds 0 and the flag adds 1 or 0.
        int hash = 17;
        hash = 31 * hash + (photoId == null ? 0 : photoId.hashCode());
        hash = 31 * hash + (groupId == null ? 0 : groupId.hashCode());
        hash = 31 * hash + (userId == null ? 0 : userId.hashCode());
        hash = 31 * hash + (isHide ? 1 : 0);
        return hash;
    }

    @Override
    public final String getName() {
        // The name follows the same branch on the flag as execute, so the accept name always goes
        // with the accept call.
        return isHide ? "FlickrAcceptPhotoGroupInvitation" : "FlickrDeclinePhotoGroupInvitation";
    }
}
