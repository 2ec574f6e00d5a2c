/*
 * Describes one Flickr call that puts one photo into one group's pool. execute passes the two ids
 * to the Flickr client, and parse takes the per-item error list from the listener. equals and
 * hashCode compare requests by photo id and group id, so two requests for the same pair are equal
 * and hash alike.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrErrorInfo;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Request that adds one photo to one group pool; the GroupPoolAdder argument is not kept.
 */
final class AddPhotosToGroupsRequest extends FlickrRequest<FlickrErrorInfo[]> {

    /**
     * Both ids must be non-null, because equals and hashCode dereference them without a check.
     */
    private String photoId;
    private String groupId;

    public AddPhotosToGroupsRequest(GroupPoolAdder groupPoolAdder, String photoId,
            String groupId) {
        this.photoId = photoId;
        this.groupId = groupId;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.addPhotosToGroupsPool(photoId, groupId, listener);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AddPhotosToGroupsRequest)) return false;
        AddPhotosToGroupsRequest other = (AddPhotosToGroupsRequest)o;
        return (this.photoId.equals(other.photoId) &&
                    this.groupId.equals(other.groupId));
        }

    @Override
    public final int hashCode() {
        // Starts at 17 and folds in photoId and then groupId with multiplier 31. The hash uses
        // exactly the fields that equals compares, so equal requests always share a hash.
        int result = 17;
        result = 31 * result + this.photoId.hashCode();
        result = 31 * result + this.groupId.hashCode();
        return result;
    }

    @Override
    public final FlickrErrorInfo[] parse(FlickrResponseListener response) {
        // The request's result is only the listener's error list; no other response data is kept.
        return response.getErrorInfoList();
    }

    @Override
    public final String getName() {
        return "FlickrGroupAddPhoto";
    }
}
