/*
 * Builds and shows a one-button alert at once. Both arguments are string resource ids inserted
 * into the group_content_type_not_allowed text, the allowed type first; OK only closes the alert.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.app.AlertDialog;
import android.content.Context;

import com.yahoo.mobile.client.android.flickr.R;

/** Tells why a photo cannot go into the group: what the group takes, and what was picked. */
class MessageDialog {
    private final Context context;

    MessageDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call shows a new alert.
     */
    void showMessage(int allowedTypeId, int pickedTypeId) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.group_content_type_not_allowed,
                        context.getString(allowedTypeId), context.getString(pickedTypeId)))
                .setPositiveButton(R.string.button_text_ok, null)
                .show();
    }
}
