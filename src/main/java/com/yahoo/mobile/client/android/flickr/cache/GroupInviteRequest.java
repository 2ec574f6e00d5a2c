/*
 * Describes one invite of a photo into a group for the request queue: execute runs the Flickr
 * call, while equals and hashCode compare by both ids.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GroupInviteRequest extends FlickrRequest<Void>
{
    private final String groupId;
    private final String photoId;

    public GroupInviteRequest(GroupInviteManager photoFlagManager, String groupId, String photoId)
    {
        this.groupId = groupId;
        this.photoId = photoId;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener)
    {
        return flickr.inviteSinglePhotoToGroup(groupId, photoId, listener);
    }

    @Override
    public final boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof GroupInviteRequest))
        {
            return false;
        }
        GroupInviteRequest other = (GroupInviteRequest) o;

        // Both ids must be non-null, since equals and hashCode call methods on them.
        return groupId.equals(other.groupId) && photoId.equals(other.photoId);
    }

    @Override
    public final int hashCode()
    {
        // Standard 31-multiplier combination: hash becomes 31*17 + groupHash = 527 + groupHash,
        // then 31 times that plus photoHash.
        int hash = 17;
        hash = 31 * hash + groupId.hashCode();
        hash = 31 * hash + photoId.hashCode();

        return hash;
    }

    @Override
    public final String getName()
    {
        return "FlickrGroupInvitePhoto";
    }
}
