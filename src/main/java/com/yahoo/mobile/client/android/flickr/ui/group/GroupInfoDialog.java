/*
 * A plain alert with the group's name and a single OK button. Any dismissal, by OK or by back,
 * reports onClosed to the listener.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.R;

/** Shows the group's name; closing it tells the listener. */
class GroupInfoDialog extends AlertDialog {

    /**
     * Called once the dialog has gone, however it was closed.
     */
    interface Listener {
        void onClosed();
    }

    private Listener listener;

    GroupInfoDialog(Context context, String groupName) {
        super(context);
        setMessage(groupName);
        setButton(BUTTON_POSITIVE, context.getString(R.string.button_text_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Listening for dismiss instead of for the button alone means closing with back also
        // notifies. The listener is read at dismissal time, so setListener may be called after
        // construction.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }
}
