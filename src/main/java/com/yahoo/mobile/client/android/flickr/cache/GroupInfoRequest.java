/*
 * Describes a group-info fetch keyed by group id and alias. execute passes both to the Flickr
 * client, parse reads the group from the listener, and equals and hashCode treat two requests as
 * the same when both fields match.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GroupInfoRequest extends FlickrRequest<FlickrGroup> {
    private String groupId;
    private String alias;

    public GroupInfoRequest(GroupCache groupCache, String groupId, String alias) {
        this.groupId = groupId;
        this.alias = null;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.getGroupInfo(groupId, alias, listener);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof GroupInfoRequest)) {
            return false;
        }
        GroupInfoRequest other = (GroupInfoRequest) obj;
        // Each field is compared null-safely, so two requests with null ids are equal.
        return (groupId == null ? other.groupId == null : groupId.equals(other.groupId))
            && (alias == null ? other.alias == null : alias.equals(other.alias));
    }

    @Override
    public final int hashCode() {
        // Sums the field hashes and skips null fields, so with a null alias the hash equals the
        // id's hash, and it is 0 when both are null.
        int hash = 0;
        if (groupId != null) {
            hash += groupId.hashCode();
        }
        if (alias != null) {
            hash += alias.hashCode();
        }
        return hash;
    }

    @Override
    public final FlickrGroup parse(FlickrResponseListener listener) {
        return listener.getGroupInfo();
    }

    @Override
    public final String getName() {
        return "FlickrGroupInfo";
    }
}
