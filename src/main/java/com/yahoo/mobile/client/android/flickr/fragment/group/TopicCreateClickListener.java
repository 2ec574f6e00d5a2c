/*
 * Opens the topic creation screen when the bound view is clicked. It passes the fragment's context
 * and the group id held in the topics fragment's groupId2.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.GroupTopicCreateActivity;

final class TopicCreateClickListener
        implements View.OnClickListener {
    private GroupTopicsFragment fragment;

    TopicCreateClickListener(GroupTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GroupTopicCreateActivity.start(fragment.getContext(), fragment.groupId2);
    }
}
