/*
 * Static helper that builds an alert dialog from string resources; the caller shows the returned
 * dialog itself.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Builds the app's simple alert dialogs.
 */
public final class AlertDialogs {

    /**
     * No instances; only the static builder is used.
     */
    private AlertDialogs() {
    }

    /**
     * @return a dialog with the message, an action button that calls the listener and, when asked,
     *     a cancel button
     */
    public static AlertDialog createDialog(Activity activity, int messageResId, int actionResId,
            boolean showCancel, DialogInterface.OnClickListener actionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setPositiveButton(actionResId, actionListener);
        if (showCancel) {
            // A null listener still closes the dialog when tapped, so the cancel button needs no
            // handler of its own.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }
}
