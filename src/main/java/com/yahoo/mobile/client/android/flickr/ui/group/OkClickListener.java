/*
 * Submit button handler of the new-topic screen.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;

/** Posts the new topic once it has a subject and a message. */
class OkClickListener implements View.OnClickListener {
    private final GroupNewTopicActivity activity;

    OkClickListener(GroupNewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Text of only whitespace counts as empty. With either field empty, a short toast is shown
        // and nothing is sent; for example, a subject of two spaces is refused whatever the
        // message.
        if (activity.subjectInput.getText().toString().trim().length() == 0
                || activity.contentInput.getText().toString().trim().length() == 0) {
            Toast.makeText(activity, R.string.group_new_topic_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.submitNewTopic();
    }
}
