package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.DoneListener;

/**
 * DoneListener for the EditCommentActivity: updates the comment, then finishes the activity.
 */
final class EditCommentFinishListener implements DoneListener {
    private EditCommentActivity editActivity;
    
    EditCommentFinishListener(EditCommentActivity activity) {
        this.editActivity = activity;
    }
    
    @Override
    public final void onDone() {
        // The comment is updated before finishing, so the update runs while the activity is still
        // alive.
        EditCommentActivity.saveComment(editActivity);
        editActivity.finish();
    }

}
