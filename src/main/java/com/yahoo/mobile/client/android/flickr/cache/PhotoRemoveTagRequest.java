/*
 * Describes a request that removes a tag from a photo. execute calls Flickr with the stored photo
 * id, and equals and hashCode both depend only on that id, so requests for one photo compare
 * equal.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Represents a network request to remove a tag for a photo
 */
final class PhotoRemoveTagRequest extends FlickrRequest<Void> {

    private String photoId;

    /**
     * Constructs a photo tag removal request
     */
    public PhotoRemoveTagRequest(PhotoTagRemover cache, String pid) {
        photoId = pid;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener rl) {
        return flickr.photoRemoveTag(photoId, rl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so no separate null check is needed.
        if (!(o instanceof PhotoRemoveTagRequest)) {
            return false;
        }
        PhotoRemoveTagRequest pdp = (PhotoRemoveTagRequest) o;
        return photoId.equals(pdp.photoId);
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes, as equals requires; photoId must be non-null here.
        return 527 + photoId.hashCode();
    }

    @Override
    public String getName() {
        return "FlickrPhotoRemoveTag";
    }
}
