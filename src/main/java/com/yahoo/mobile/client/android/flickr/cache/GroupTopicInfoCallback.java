/*
 * Completes a topic load queued by GroupTopicCache. The pending entry is removed first, the topic
 * is stored only on status 0, and every listener in the set captured at enqueue time gets its own
 * TopicResultNotifier posted to the cache's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

import java.util.Date;

/**
 * Finishes a group topic request: stores the topic on success and notifies the waiting listeners.
 */
final class GroupTopicInfoCallback implements ResultCallback {
    private GroupTopicCache  cache;
    private String topicId;
    private TopicListenerSet listenerSet;

    GroupTopicInfoCallback(GroupTopicCache cache, String topic, TopicListenerSet listenerSet) {
        this.cache = cache;
        this.topicId = topic;
        this.listenerSet = listenerSet;
    }

    @Override
    public void onResult(Object object, FlickrCursor pagination, Date callbackDate, int status) {
        FlickrGroupTopic topic = (FlickrGroupTopic) object;
        // Removing first means a request made after this point starts a new load instead of
        // joining a set that is being finished.
        cache.pendingTopics.remove(this.topicId);

        if(status == 0) {
            cache.storeTopic(topic, callbackDate);
        }

        for (ResultListener<FlickrGroupTopic> listener : listenerSet.listeners) {
            // Listeners get the topic and status even on failure, when the topic may be null.
            cache.handler.post(new TopicResultNotifier(this, listener, topic, status));
        }
    }
}
