/*
 * Request that looks up a user by a prefix through Flickr.lookUpUser and takes the resulting
 * person from the response listener. equals and hashCode both depend only on the prefix, so two
 * lookups for the same prefix count as equal whichever cache built them.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class PersonLookupRequest extends FlickrRequest<FlickrPerson> {
    private String userId;

    /**
     * The cache argument is not kept; the prefix alone identifies this request.
     */
    public PersonLookupRequest(PersonLookupCache personLookupCache, String prefix) {
        this.userId = prefix;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.lookUpUser(userId, listener);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object == null || !(object instanceof PersonLookupRequest)) {
            return false;
        }
        PersonLookupRequest cast = (PersonLookupRequest) object;
        return cast.userId.equals(this.userId);
    }

    @Override
    public final int hashCode() {
        return userId.hashCode();
    }

    @Override
    public final FlickrPerson parse(FlickrResponseListener listener) {
        return listener.getPerson();
    }

    @Override
    public final String getName() {
        return "FlickrUserLookup";
    }
}
