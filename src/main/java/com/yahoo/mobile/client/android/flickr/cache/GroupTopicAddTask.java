/*
 * Sent by the SyncQueue drain tasks when the change at the head of the queue has kind CREATE. Its
 * parse step returns the group topic read by the response listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Request that posts a new topic, built from the change's group id, subject and content.
 */
final class GroupTopicAddTask extends FlickrRequest {
    public final GroupTopicData operation;

    public GroupTopicAddTask(SyncQueue owner, GroupTopicData operation) {
        this.operation = operation;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.addGroupTopic(operation.getGroupId(), operation.getSubject(), operation.getContent(), listener);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (other == null || !(other instanceof GroupTopicAddTask)) {
            return false;
        }

        // Two tasks are equal only when they carry the same GroupTopicData object; hashCode
        // delegates to that object so the two agree.
        return ((GroupTopicAddTask) other).operation == operation;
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
        return "FlickrGroupTopicAdd";
    }

    @Override
    public final boolean shouldCache() {
        return true;
    }
}
