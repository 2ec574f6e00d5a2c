/*
 * Turns add-to-pool outcomes into long toasts. showError maps a single error code through
 * GroupDetailActivity. showResult picks a message from the success and failure counts and formats
 * it with both.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;

/** Tells how adding photos to the pool went. */
class AddPhotoResultNotifier {
    private final GroupDetailActivity activity;

    AddPhotoResultNotifier(GroupDetailActivity activity) {
        this.activity = activity;
    }

    /** One reason for all failures (see GroupDetailActivity.getAddPhotoErrorMsg). */
    void showError(int error) {
        int msgid = GroupDetailActivity.getAddPhotoErrorMsg(error);
        // -1 means the code has no specific message, so the generic all-failed text is shown.
        if (msgid == -1) {
            msgid = R.string.group_add_photo_all_failed_msg;
        }
        Toast.makeText(activity, msgid, Toast.LENGTH_LONG).show();
    }

    void showResult(int successCount, int failedCount) {
        int msgid = GroupDetailActivity.getAddPhotoFailedMsg(successCount, failedCount);
        // The chosen string is formatted with successCount and then failedCount, so its
        // placeholders must take them in that order.
        Toast.makeText(activity, activity.getString(msgid, successCount, failedCount), Toast.LENGTH_LONG).show();
    }
}
