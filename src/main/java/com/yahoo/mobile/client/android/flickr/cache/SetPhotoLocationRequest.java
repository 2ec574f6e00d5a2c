/*
 * Describes setting one photo's location from a LocationInfo. Execute sends its latitude,
 * longitude, id and secondary id to the Flickr client. Equals and hashCode identify the request by
 * photo id and location.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class SetPhotoLocationRequest extends FlickrRequest<Void> {
    private final String photoId;
    private final LocationInfo location;

    public SetPhotoLocationRequest(PhotoLocationManager profilePhotoManagerNew, String photoId, LocationInfo location) {
        super();
        this.photoId = photoId;
        this.location = location;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.setPhotoLocation(this.photoId, this.location.getLatitude(),
                this.location.getLongitude(), 16, this.location.getId(), this.location.getSecondaryId(), listener);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj != null && obj instanceof SetPhotoLocationRequest) {
            SetPhotoLocationRequest other = (SetPhotoLocationRequest)obj;
            // The location must be the very same instance, not just an equal one; photoId and
            // location must be non-null, since these methods dereference them.
            return other.location == this.location && other.photoId.equals(this.photoId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sum of the two hashes; equal requests share the same location instance, so they also
        // share its hash.
        return this.photoId.hashCode() + this.location.hashCode();
    }

    @Override
    public String getName() {
        return "FlickrSetPhotoLocation";
    }
}
