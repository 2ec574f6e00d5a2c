/*
 * Bound to one topic row; on click it passes that topic to the TopicsAdapter's current listener,
 * so clicks made before setListener are dropped.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

final class TopicClickListener implements View.OnClickListener {
    private FlickrGroupTopic topic;
    private TopicsAdapter adapter;

    TopicClickListener(TopicsAdapter adapter, FlickrGroupTopic item){
        this.adapter = adapter;
        this.topic = item;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.listener != null) adapter.listener.onTopicClicked(topic);
    }
}
