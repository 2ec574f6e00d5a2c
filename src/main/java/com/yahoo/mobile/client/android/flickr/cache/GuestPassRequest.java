/*
 * Request for the guest pass info of one inviter and group: execute calls Flickr, parse takes the
 * result from the response listener, and equality uses both ids.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGuestPassInfo;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GuestPassRequest extends FlickrRequest<FlickrGuestPassInfo>
{
    private String inviterId;
    private String groupId;

    public GuestPassRequest(GuestPassCache cache, String inviterId, String groupId)
    {
        this.inviterId = inviterId;
        this.groupId = groupId;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener)
    {
        return flickr.getGuestPassInfo(inviterId, groupId, listener);
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        else if (o != null && o instanceof GuestPassRequest)
        {
            GuestPassRequest other = (GuestPassRequest) o;
            // Both ids must be non-null, as equals and hashCode call methods on them.
            return other.inviterId.equals(inviterId) && other.groupId.equals(groupId);
        }
        else
        {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        // A plain sum, so swapping the ids, ("a","b") versus ("b","a"), gives the same hash;
        // equals still tells them apart.
        return inviterId.hashCode() + groupId.hashCode();
    }

    @Override
    public final FlickrGuestPassInfo parse(FlickrResponseListener responseListener)
    {
        return responseListener.getGuestPassInfo();
    }

    @Override
    public final String getName()
    {
        return "FlickrGuestPassInfo";
    }
}
