/*
 * Handler that receives the outcome code of the comment task and updates the add-comment screen to
 * match.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Result of posting a comment, on the main thread: 1 = posted (the screen closes with OK),
 * anything else = failed (the progress hides and the text stays for another try).
 */
class CommentHandler extends Handler {
    private final AddCommentActivity activity;

    CommentHandler(AddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Hidden first for both outcomes, so the spinner never stays up after a reply arrives.
        activity.loadingProgress.setVisibility(View.GONE);
        if (msg.what == 1) {
            // RESULT_OK tells the screen that started this one that a comment was added.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.photo_detail_add_comment_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
