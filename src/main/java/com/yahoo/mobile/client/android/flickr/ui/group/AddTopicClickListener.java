/*
 * Forwards the new-topic button to openNewTopic on the group screen. It keeps no state and ignores
 * the clicked view.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;

class AddTopicClickListener implements View.OnClickListener {
    private final GroupDetailActivity activity;

    AddTopicClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openNewTopic();
    }
}
