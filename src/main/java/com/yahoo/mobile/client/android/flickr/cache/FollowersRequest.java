/*
 * Task that asks the Flickr connection for one page of a user's followers and parses the response
 * as a person array. It keeps no reference to the loader that created it; the user id, page and
 * page size all come from the Request held by the base task.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * Lists followers for the id in request.type, using the request's page and pageSize.
 */
final class FollowersRequest extends BaseSearchTask<FlickrPerson[]> {
    public FollowersRequest(FollowersLoader followersLoader, Request request) {
        super(request);
    }

    @Override
    public final long execute(Flickr connection, FlickrResponseListener listener) {
        return connection.getFollowers(this.request.type, this.request.page, this.request.pageSize, listener);
    }

    @Override
    public final FlickrPerson[] parse(FlickrResponseListener listener) {
        return listener.getPersonList();
    }

    @Override
    public final String getName() {
        return "FlickrFollowers";
    }
}
