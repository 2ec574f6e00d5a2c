/*
 * Handles picks from the discussion options overlay. Only the delete option does anything: it
 * opens a yes/no confirmation dialog whose confirm path is GroupCommentsDeleteListener.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;

final class GroupCommentsOptionsListener implements OptionCallback {
    final GroupCommentsActivity activity;

    GroupCommentsOptionsListener(GroupCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOptionSelected(int selection) {
        if (selection == R.string.group_discussion_delete_option) {
            String confirmationMsg = this.activity.getString(R.string.group_discussion_delete_confirmation_message);
            this.activity.alertDialog = FavesDialogs.showTextDialog(this.activity, null, confirmationMsg, null, R.string.dialog_confirmation_yes, R.string.dialog_confirmation_no, new GroupCommentsDeleteListener(this));
            this.activity.alertDialog.show();
            // The overlay is popped after the dialog is shown, so the dialog replaces the menu on
            // screen; GroupCommentsDeleteListener pops it again on confirm.
            this.activity.optionsFragment.popOverlay();
        }
    }
}
