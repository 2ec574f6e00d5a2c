/*
 * Sends a new title and description for one photo. execute calls setPhotoMeta, and parse reads the
 * photo info back. equals and hashCode compare photo id, title and description, so identical edits
 * compare as equal.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class SetPhotoTitleRequest extends FlickrRequest<FlickrPhoto> {
    private final String  photoId, title, description;

    public SetPhotoTitleRequest(PhotoMetaManager cache, String photoId, String title, String description) {
        this.photoId = photoId;
        // A blank title or description becomes an empty string, so equals and hashCode can call
        // methods on it without null checks, and a null value and a blank value count as the same
        // edit.
        this.title = TextUtil.isBlank(title) ? "" : title;
        this.description = TextUtil.isBlank(description) ? "" : description;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.setPhotoMeta(photoId, this.title, this.description, listener);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if(other == null || !(other instanceof SetPhotoTitleRequest)) {
            return false;
        }
        SetPhotoTitleRequest req = (SetPhotoTitleRequest) other;
        return req.title.equals(this.title) && req.description.equals(this.description) && req.photoId.equals(this.photoId);
    }

    @Override
    public int hashCode() {
        // Equal requests get equal sums because equals compares the same three fields; the int
        // addition simply wraps on overflow.
        return this.photoId.hashCode() + this.title.hashCode() + this.description.hashCode();
    }

    @Override
    public FlickrPhoto parse(FlickrResponseListener listener) {
        return listener.getPhotoInfo();
    }

    @Override
    public String getName() {
        return "FlickrSetPhotoTitle";
    }
}
