/*
 * Describes a tag-list fetch for one photo. execute asks Flickr for the photo's tags, parse
 * returns the FlickrTag array collected by the response listener, and getName labels the request.
 * The PhotoTagListCache argument is not stored; only the photo id is kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

/**
 * Downloads the tags for a photo
 */
final class FlickrPhotoTagsRequest extends FlickrRequest<FlickrTag[]> {
    private String photoId;

    /**
     * Constructs a photo tags request
     */
    public FlickrPhotoTagsRequest(PhotoTagListCache photoTagListCache,
            String photoId) {
        this.photoId = photoId;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener rl) {
        return flickr.getPhotoTagList(photoId, rl);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || !(o instanceof FlickrPhotoTagsRequest)) {
            return false;
        }
        // Equality by photo id alone, matched by hashCode, means any two requests for the same
        // photo are interchangeable in hash-based collections.
        return ((FlickrPhotoTagsRequest) o).photoId.equals(photoId);
    }

    @Override
    public int hashCode() {
        return photoId.hashCode();
    }

    @Override
    public FlickrTag[] parse(FlickrResponseListener frl) {
        return frl.getTagList();
    }

    @Override
    public String getName() {
        return "FlickrPhotoTags";
    }
}
