/*
 * A network request that posts one uploaded photo to an external share service. It sends the
 * post's service id, token, photo id, owner, title, message and share code as a PHOTO share and
 * returns the api call's long result. Equality depends on the identity of the wrapped post, and
 * the request reports a fixed name and asks to be cached.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class ShareTask extends FlickrRequest<Void> {
    private SharePost post;

    public ShareTask(SharePostQueue sharePostQueue, SharePost post) {
        this.post = post;
    }

    @Override
    public final long execute(Flickr api, FlickrResponseListener listener) {
        // photoId is the id the upload step fills in; uploadUri itself is not sent.
        return api.sharePostToService(
                post.serviceTypeId,
                post.serviceToken,
                post.photoId,
                post.ownerId,
                post.title,
                post.message,
                post.shareCode,
                Flickr.ShareType.PHOTO,
                listener);
    }

    @Override
    public final boolean equals(Object another) {
        // Two tasks are equal only when they wrap the very same SharePost object, not merely
        // equal-valued posts.
        if (another == this) {
            return true;
        }

        if (another == null || !(another instanceof ShareTask)) {
            return false;
        }

        ShareTask casted = (ShareTask) another;
        return casted.post == post;
    }

    @Override
    public final int hashCode() {
        // Hashing on the post agrees with equals, since the same object always gives the same
        // hash; a null post throws NullPointerException here.
        return post.hashCode();
    }

    @Override public final String getName() {
        return "FlickrPostToShareServices";
    }

    @Override public final boolean shouldCache() {
        return true;
    }
}
