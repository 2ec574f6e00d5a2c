/*
 * Request used by the SyncQueue drain tasks for every change whose kind is not CREATE: it deletes
 * the topic named by the change's group id and topic id. Like the add task, it parses the group
 * topic from the response and compares equal only for the same change object.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GroupTopicDeleteTask extends FlickrRequest {
    private GroupTopicData operation;

    public GroupTopicDeleteTask(SyncQueue owner, GroupTopicData operation) {
        this.operation = operation;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // Unlike the add path, this reads getTopicId, so a change sent as a delete must carry a
        // topic id.
        return flickr.deleteGroupTopic(operation.getGroupId(), operation.getTopicId(), listener);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (other == null || !(other instanceof GroupTopicDeleteTask)) {
            return false;
        }

        return ((GroupTopicDeleteTask) other).operation == operation;
    }

    @Override
    public final int hashCode() {
        return operation.hashCode();
    }

    @Override
    public final Object parse(FlickrResponseListener listener) {
        return listener.getGroupTopic();
    }

    @Override
    public final String getName() {
        return "FlickrGroupTopicDelete";
    }

    @Override
    public final boolean shouldCache() {
        return true;
    }
}
