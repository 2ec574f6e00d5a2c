/*
 * Fetches one page of group members for the loader: execute sends the request's type, page and
 * pageSize to Flickr, and parse returns the person array the response listener built.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Fetches one page of group members, with the request type as the group key, plus page and
 * pageSize.
 */
final class GroupMembersRequest extends BaseSearchTask<FlickrPerson[]>
{

    public GroupMembersRequest(GroupMembersLoader groupMembersLoader, Request request)
    {
        super(request);
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener)
    {
        // When the request was built by GroupMembersLoader.createLoader, pageSize here is 25
        // whatever the caller asked for.
        return flickr.getGroupMembers(this.request.type, this.request.page, this.request.pageSize, listener);
    }

    @Override
    public final FlickrPerson[] parse(FlickrResponseListener listener)
    {
        return listener.getPersonList();
    }

    @Override
    public final String getName()
    {
        return "FlickrGroupMembers";
    }
}
