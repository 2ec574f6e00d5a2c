/*
 * Request that looks up a group by groupId: execute starts the Flickr lookup, parse takes the
 * FlickrGroup from the response listener, and equality and hashing use groupId alone.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GroupLookupRequest extends FlickrRequest<FlickrGroup>
{
    private String groupId;

    public GroupLookupRequest(GroupLookupCache cache, String groupId)
    {
        this.groupId = groupId;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener)
    {
        return flickr.lookUpGroup(groupId, listener);
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        else if (o != null && o instanceof GroupLookupRequest)
        {
            GroupLookupRequest other = (GroupLookupRequest) o;
            // groupId must be non-null for equals and hashCode to work, as both call methods on
            // it.
            return other.groupId.equals(groupId);
        }
        else
        {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        return groupId.hashCode();
    }

    @Override
    public final FlickrGroup parse(FlickrResponseListener responseListener)
    {
        return responseListener.getGroupInfo();
    }

    @Override
    public final String getName()
    {
        return "FlickrGroupLookup";
    }
}
