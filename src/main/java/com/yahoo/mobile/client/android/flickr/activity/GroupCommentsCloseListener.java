/*
 * Handles cancel on the group discussion screen by hiding the comments fragment's keyboard, when
 * that fragment exists, and then finishing the activity.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

final class GroupCommentsCloseListener implements CancelListener {
    private GroupCommentsActivity activity;

    GroupCommentsCloseListener(GroupCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        // The keyboard is hidden before finishing. The fragment
        // may be null.
        if (this.activity.commentsFragment != null) {
            this.activity.commentsFragment.setKeyboardVisible(false);
        }
        // Finishing happens even when there is no fragment.
        this.activity.finish();
    }
}
