/*
 * Closes the group discussion screen when the missing-discussion error dialog raised by
 * GroupTopicFetchCallback is confirmed; cancel does nothing.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

final class GroupTopicErrorListener implements DialogCallback {
    private GroupTopicFetchCallback parent;

    GroupTopicErrorListener(GroupTopicFetchCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm(String text) {
        this.parent.activity.finish();
    }
}
