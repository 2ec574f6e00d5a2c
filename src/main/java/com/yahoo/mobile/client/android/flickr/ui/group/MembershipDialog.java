/*
 * A confirmation alert for a membership change. The title is the group name, and the message is
 * one of two strings chosen by join. OK dismisses the dialog and passes the join flag to the
 * listener; Cancel only dismisses it.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.R;

/** Asks before joining (or leaving) a group. */
class MembershipDialog extends AlertDialog {

    /**
     * Called only on OK, with the join flag given at construction.
     */
    interface Listener {
        void onConfirmed(boolean join);
    }

    private final boolean join;
    private Listener listener;

    MembershipDialog(Context context, String groupName, boolean join, boolean firstDialog) {
        super(context);
        this.join = join;
        setTitle(groupName);
        // The group name fills the placeholder in either string.
        setMessage(context.getString(join ? R.string.group_join_confirm : R.string.group_leave_confirm, groupName));
        setButton(BUTTON_POSITIVE, context.getString(R.string.button_text_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With no listener set, OK just closes the dialog.
                if (listener != null) {
                    listener.onConfirmed(MembershipDialog.this.join);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.button_text_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }
}
