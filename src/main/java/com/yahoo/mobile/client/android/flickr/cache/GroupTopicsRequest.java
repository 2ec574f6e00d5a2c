/*
 * Fetches one page of FlickrGroupTopic records: execute passes the request's type as the group
 * key, and parse returns the topic array the response listener built; getName gives a fixed label.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GroupTopicsRequest extends KeyedFetch<FlickrGroupTopic[]>
{
    /**
     * When built by GroupTopicsLoader, the request's pageSize is already set to 24.
     */
    public GroupTopicsRequest(GroupTopicsLoader grouptopicsLoader, Request request)
    {
        super(request);
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener)
    {
        // Page and pageSize come from the request, so paging is set by the caller.
        return flickr.getGroupTopics(this.request.type, this.request.page, this.request.pageSize, listener);
    }

    @Override
    public final FlickrGroupTopic[] parse(FlickrResponseListener responseListener)
    {
        return responseListener.getGroupTopicList();
    }

    @Override
    public final String getName()
    {
        return "FlickrGroupTopics";
    }

}
