/*
 * Wraps an EditCommentActivity so that cancelling closes it without saving. The done listener, by
 * contrast, saves the comment before finishing.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

/**
 * CancelListener for the EditCommentActivity: finishes the activity.
 */
final class EditCommentCancelListener implements CancelListener {
    private EditCommentActivity editActivity;
    
    EditCommentCancelListener(EditCommentActivity activity) {
        this.editActivity = activity;
    }
    
    @Override
    public final void onCancel() {
        editActivity.finish();
    }

}
