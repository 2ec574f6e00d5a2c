/*
 * Calls openComments with false, while the comment count's listener passes true. What the flag
 * means is decided in FolderDetailActivity.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.view.View;

/** The comment button opens the comment screen to write one. */
class CommentClickListener implements View.OnClickListener {
    private final FolderDetailActivity activity;

    CommentClickListener(FolderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openComments(false);
    }
}
