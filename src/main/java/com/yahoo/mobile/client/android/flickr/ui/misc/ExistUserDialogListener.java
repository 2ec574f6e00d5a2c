/*
 * Button listener for the dialog shown when the invitee already has an account. Any button
 * dismisses the dialog and then closes the invite activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.DialogInterface;

/** The invitee already has an account: the dialog and the invite screen close. */
class ExistUserDialogListener implements DialogInterface.OnClickListener {
    private final InviteContactActivity activity;

    ExistUserDialogListener(InviteContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
