/*
 * Describes a profile fetch keyed by profile id. execute asks Flickr for the profile, parse takes
 * the FlickrProfile from the response listener, and equals and hashCode both depend only on the
 * id, so requests for one profile compare equal.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Attempts to download the details of a profile
 */
final class FlickrProfileInfoRequest extends FlickrRequest<FlickrProfile> {
    private String profileId;

    public FlickrProfileInfoRequest(ProfileCache pc, String profileId) {
        // The ProfileCache argument is not kept, and profileId must be non-null because equals and
        // hashCode dereference it.
        this.profileId = profileId;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener rl) {
        return flickr.getProfile(profileId, rl);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || !(o instanceof FlickrProfileInfoRequest)) {
            return false;
        }
        return ((FlickrProfileInfoRequest) o).profileId.equals(profileId);
    }

    @Override
    public int hashCode() {
        return profileId.hashCode();
    }

    @Override
    public FlickrProfile parse(FlickrResponseListener frl) {
        return frl.getProfile();
    }

    @Override
    public String getName() {
        return "FlickrProfileInfo";
    }
}
