/*
 * Turns one album post into a request that shares it to an outside service through the API client.
 * execute passes the post's fields in a fixed order, adds the album share type, and returns the id
 * the client hands back. Each request reports a fixed name and asks to be cached.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * The share request for one album post. Equality is by post identity, so only a request for the
 * same AlbumPost object counts as equal.
 */
final class ItemSyncRequest extends FlickrRequest<Void> {
    private AlbumPost post;

    public ItemSyncRequest(ItemSyncManager manager, AlbumPost post) {
        this.post = post;
    }

    @Override
    public final long execute(Flickr api, FlickrResponseListener listener) {
        return api.sharePostToService(
                post.serviceTypeId,
                post.serviceToken,
                post.albumId,
                post.ownerId,
                post.title,
                post.message,
                post.shareCode,
                Flickr.ShareType.ALBUM,
                listener);
    }

    @Override
    public final boolean equals(Object another) {
        if (another == this) {
            return true;
        }
        if (another == null || !(another instanceof ItemSyncRequest)) {
            return false;
        }
        // This compares references, not contents: two distinct posts with identical fields still
        // make unequal requests.
        return ((ItemSyncRequest) another).post == post;
    }

    @Override
    public final int hashCode() {
        // Equal requests hold the same post, so delegating to the post's hashCode keeps equals and
        // hashCode consistent.
        return post.hashCode();
    }

    @Override
    public final String getName() {
        return "FlickrPostAlbumToShareServices";
    }

    @Override
    public final boolean shouldCache() {
        return true;
    }
}
