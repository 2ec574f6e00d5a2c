/*
 * Opens AddCommentActivity for the subject of a comment list, using extras to tell it whether the
 * reply is on a photo or an album.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.yahoo.mobile.client.android.flickr.app.data.CommentType;
import com.yahoo.mobile.client.android.flickr.app.data.DataContext;
import com.yahoo.mobile.client.android.flickr.ui.misc.AddCommentActivity;

/**
 * "Reply" on a comment list opens the add-comment screen for the photo or album of the list.
 */
class ReplyClickListener implements OnClickListener {
    private final CommentDataListView view;

    ReplyClickListener(CommentDataListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The click does nothing when there is no data context yet or when the list does not allow
        // replies.
        if (view.dataContext == null || !view.canReply) {
            return;
        }
        DataContext request = view.dataContext.getRequest();
        Intent intent = new Intent(view.getContext(), AddCommentActivity.class);
        // A photo comment sends type 1 and the photo id; every other comment type sends type 2 and
        // the folder id.
        if (request.type == CommentType.PHOTO_COMMENT) {
            intent.putExtra("comment_type", 1);
            intent.putExtra("photo_id", request.photoId);
        } else {
            intent.putExtra("comment_type", 2);
            intent.putExtra("folder_id", request.folder);
        }
        view.getContext().startActivity(intent);
    }
}
