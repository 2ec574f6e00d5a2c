/*
 * Dialog callback that posts to groups on confirm, using the name and id arrays given at
 * construction whatever the selection string holds. Cancel does nothing.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

final class ShareToGroupSelectionListener implements DialogCallback {
    private ShareToGroupActivity activity;
    private String[] names, ids;

    ShareToGroupSelectionListener(ShareToGroupActivity shareToGroupActivity, String[] groupNames, String[] groupIds) {
        activity = shareToGroupActivity;
        names = groupNames;
        ids = groupIds;
    }

    // DialogCallback
    @Override
    public final void onConfirm(String selection) {
        activity.postToGroups(names, ids);
    }

    @Override
    public final void onCancel() {}
}
