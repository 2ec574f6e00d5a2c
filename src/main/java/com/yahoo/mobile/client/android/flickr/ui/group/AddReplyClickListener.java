/*
 * Hands the reply button to submitReply on the topic activity; the clicked view is ignored.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;

class AddReplyClickListener implements View.OnClickListener {
    private final GroupTopicDetailActivity activity;

    AddReplyClickListener(GroupTopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitReply();
    }
}
