/*
 * Routes the topics list's user actions to other screens. A topic tap opens that topic's comments
 * in the fragment's group, the create header opens topic creation for the group, and a tapped name
 * span opens that user's profile. Launches that take a screen tag use GROUP.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import com.yahoo.mobile.client.android.flickr.activity.GroupCommentsActivity;
import com.yahoo.mobile.client.android.flickr.activity.GroupTopicCreateActivity;
import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.adapter.TopicListener;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

final class TopicsActionListener
        implements TopicListener {

    private GroupTopicsFragment fragment;

    TopicsActionListener(GroupTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTopicClicked(FlickrGroupTopic topic) {
        GroupCommentsActivity.start(fragment.getActivity(), fragment.groupId2,
                topic.getId(), TelemetryScreen.GROUP);
    }

    @Override
    public void onCreateHeaderClicked() {
        GroupTopicCreateActivity.start(fragment.getActivity(), fragment.groupId2);
    }

    @Override
    public void onSpanClick(String userId, boolean isAdmin, boolean isModerator) {
        // The admin and moderator flags do not change where a span tap goes.
        ProfileActivity.start(fragment.getActivity(), userId, TelemetryScreen.GROUP);
    }
}
