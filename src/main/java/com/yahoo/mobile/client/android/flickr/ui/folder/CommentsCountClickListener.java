/*
 * Calls openComments with true, the opposite flag to the one CommentClickListener passes; the
 * clicked view is not used.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.view.View;

/** The comment count opens all comments. */
class CommentsCountClickListener implements View.OnClickListener {
    private final FolderDetailActivity activity;

    CommentsCountClickListener(FolderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openComments(true);
    }
}
