/*
 * Runnable posted by GroupTopicInfoCallback for each waiting listener. It passes the topic and
 * status captured at posting time, so a failed load delivers its nonzero status along with
 * whatever topic the callback received.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

/**
 * Passes a fetched topic and its status to one listener.
 */
final class TopicResultNotifier implements Runnable {
    private ResultListener listener;
    private FlickrGroupTopic topic;
    private int status;

    TopicResultNotifier(GroupTopicInfoCallback callback, ResultListener listener, FlickrGroupTopic topic, int status) {
        this.listener = listener;
        this.topic = topic;
        this.status = status;
    }

    @Override
    public void run() {
        listener.onResult(topic, status);
    }
}
