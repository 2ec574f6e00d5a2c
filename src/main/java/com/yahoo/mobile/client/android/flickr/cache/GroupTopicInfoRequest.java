/*
 * Describes one topic-info fetch for a group and topic id pair. The queue calls execute to start
 * it and parse to read the topic from the response, and equals and hashCode let two requests for
 * the same pair compare as equal.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GroupTopicInfoRequest extends FlickrRequest<FlickrGroupTopic> {
    private final String groupId, topicId;

    /**
     * The cache argument is not stored.
     */
    public GroupTopicInfoRequest(GroupTopicCache cache, String groupId, String topicId) {
        this.groupId = groupId;
        this.topicId = topicId;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.getGroupTopicInfo(this.groupId, this.topicId, listener);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if(other == null || !(other instanceof GroupTopicInfoRequest)) {
            return false;
        }
        GroupTopicInfoRequest req = (GroupTopicInfoRequest) other;
        // Two requests match only when both the topic id and the group id are equal; a null
        // topicId on the other request throws NullPointerException.
        return req.topicId.equals(this.topicId) && req.groupId.equals(this.groupId);
    }

    @Override
    public int hashCode() {
        // Hashing only the topic id stays consistent with equals, because equal requests always
        // share a topic id.
        return topicId.hashCode();
    }

    @Override
    public FlickrGroupTopic parse(FlickrResponseListener listener) {
        return listener.getGroupTopic();
    }

    @Override
    public String getName() {
        return "FlickrGroupTopicInfo";
    }
}
