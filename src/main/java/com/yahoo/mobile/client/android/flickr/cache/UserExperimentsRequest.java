/*
 * Request that fetches experiments through Flickr.getExperiments and parses them from the response
 * listener. userId is not passed to that call; it is used only by equals and hashCode, so requests
 * for the same user id compare as equal.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrExperiment;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class UserExperimentsRequest extends FlickrRequest<FlickrExperiment> {
    private String userId;

    public UserExperimentsRequest(ExperimentCache experimentCache, String userId) {
        this.userId = userId;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.getExperiments(listener);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object == null || !(object instanceof UserExperimentsRequest)) {
            return false;
        }
        UserExperimentsRequest cast = (UserExperimentsRequest) object;
        return cast.userId.equals(this.userId);
    }

    @Override
    public final int hashCode() {
        return userId.hashCode();
    }

    @Override
    public final FlickrExperiment parse(FlickrResponseListener listener) {
        return listener.getExperiments();
    }

    @Override
    public final String getName() {
        return "FlickrUserExperiments";
    }
}
