/*
 * When the approval dialog is dismissed while the activity is resumed, this clears the stored
 * dialog and finishes with RESULT_CANCELED. A dismissal while the activity is not resumed is
 * ignored.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class GroupInviteDismissListener implements DialogInterface.OnDismissListener {
    private GroupInviteApprovalActivity activity;

    GroupInviteDismissListener(GroupInviteApprovalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.activity.isResumed) {
            GroupInviteApprovalActivity.setApprovalDialog(this.activity, null);
            this.activity.setResult(Activity.RESULT_CANCELED);
            this.activity.finish();
        }
    }
}
