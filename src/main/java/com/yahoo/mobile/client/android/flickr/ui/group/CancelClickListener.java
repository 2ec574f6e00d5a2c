/*
 * Closes the new-topic screen when its cancel control is tapped, so nothing typed is sent.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    private final GroupNewTopicActivity activity;

    CancelClickListener(GroupNewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
