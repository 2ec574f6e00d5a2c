/*
 * Describes a fetch of one user's tag list for the request queue: execute starts the call, parse
 * takes the tag strings from the response and getName labels it. Requests for the same userId are
 * equal and hash alike.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class FlickrUserTagListRequest extends FlickrRequest<String[]>
{
    // Input
    private final String userId;

    public FlickrUserTagListRequest(TagLookup parent, String userId)
    {
        this.userId = userId;
    }

    @Override
    public final long execute(final Flickr flickr, final FlickrResponseListener listener)
    {
        return flickr.getUserTagList(this.userId, listener);
    }

    @Override
    public final boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if ( ! (o instanceof FlickrUserTagListRequest))
        {
            return false;
        }
        FlickrUserTagListRequest other = (FlickrUserTagListRequest) o;
        return userId.equals(other.userId);
    }

    @Override
    public final int hashCode()
    {
        // Uses the usual 17/31 hash over the single field; userId must be non-null here and in
        // equals.
        int hash = 17;
        hash = 31 * hash + userId.hashCode();
        return hash;
    }

    @Override
    public final String[] parse(FlickrResponseListener response)
    {
        return response.getTagContentList();
    }

    @Override
    public final String getName()
    {
        return "FlickrUserTagList";
    }
}
