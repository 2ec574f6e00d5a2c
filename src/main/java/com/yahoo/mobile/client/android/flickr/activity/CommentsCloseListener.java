package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

/**
 * Lambda implementation of the CancelListener interface. The back logic from
 * the comments fragment is simple -- all we need to do is to try turning off
 * the keyboard, if there is one, and then close the activity.
 */
final class CommentsCloseListener implements CancelListener {
    private CommentsActivity activity;

    CommentsCloseListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        // The fragment may not exist yet, because the pager creates it lazily. In that case the
        // keyboard step is skipped.
        if (this.activity.commentsFragment != null) {
            this.activity.commentsFragment.setKeyboardVisible(false);
        }

        this.activity.finish();
    }
}
