/*
 * Dialog callback for the topic creation screen that finishes the activity on confirm, ignoring
 * the entered text, and does nothing on cancel.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

final class GroupTopicCreateListener implements DialogCallback {
    private GroupTopicCreateActivity activity;

    GroupTopicCreateListener(GroupTopicCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm(String text) {
        this.activity.finish();
    }
}
