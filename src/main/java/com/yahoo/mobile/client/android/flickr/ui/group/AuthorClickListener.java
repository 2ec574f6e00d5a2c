/*
 * Holds the topic it was created with, so each author view needs its own listener. A click passes
 * that topic's owner and the "group_topic" source string to ProfileNavigator.openProfile.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.member.ProfileNavigator;

/** The topic's author opens the author's profile. */
class AuthorClickListener implements View.OnClickListener {
    private final GroupTopicDetailActivity activity;
    private final DataItem.TopicCommonDataItem topic;

    AuthorClickListener(GroupTopicDetailActivity activity, DataItem.TopicCommonDataItem topic) {
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        ProfileNavigator.openProfile(activity, topic.getOwnerItem(), "group_topic");
    }
}
