/*
 * Network request that adds a photo to a group's pool or removes it, driven by a GroupOp. The
 * GroupOp's string payload and photo id are passed to the Flickr client, and the request produces
 * no parsed value.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GroupPhotoOp extends FlickrRequest<Void> {
    private GroupOp request;

    public GroupPhotoOp(GroupManager manager, GroupOp request) {
        this.request = request;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // Only ADD_PHOTO and REMOVE_PHOTO issue a call. Any other type falls through and returns 0
        // without contacting the server.
        switch (request.getType()) {
            case ADD_PHOTO:
                return flickr.addSinglePhotoToGroupsPool(request.getStringPayload(), request.getPhotoId(), listener);
            case REMOVE_PHOTO:
                return flickr.removePhotoToGroupsPool(request.getStringPayload(), request.getPhotoId(), listener);
        }

        new StringBuilder("Unhandled group op: ").append(request.getType());
        return 0;
    }

    @Override
    public final Void parse(FlickrResponseListener listener) {
        return null;
    }

    @Override
    public final String getName() {
        // The name follows the same two types, and any other type gets null.
        switch (request.getType()) {
            case ADD_PHOTO:
                return "FlickrGroupAddPhoto";
            case REMOVE_PHOTO:
                return "FlickrGroupRemovePhoto";
        }
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        }

        if(other == null || !(other instanceof GroupPhotoOp)) {
            return false;
        }

        // Equality is identity of the wrapped GroupOp, matching hashCode, so one operation wrapped
        // twice compares equal.
        return ((GroupPhotoOp)other).request == request;
    }

    @Override
    public final int hashCode() {
        return request.hashCode();
    }
}
