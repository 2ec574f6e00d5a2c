/*
 * Shows a title-and-message alert with one OK button whose NotificationPositiveListener dismisses
 * the fragment. The confirmation subclasses share createAlertBuilder and add their own buttons to
 * the builder it returns.
 */
package com.yahoo.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.yahoo.mobile.client.android.flickr.R;

public class GenericNotificationDialogFragment extends BaseDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createAlertBuilder()
                .setPositiveButton(android.R.string.ok, new NotificationPositiveListener(this))
                .create();
    }

    final AlertDialog.Builder createAlertBuilder() {
        // Title and message are read from "argsTitle" and "argsMessage" in the arguments bundle,
        // which must exist, and the app's alert dialog style is applied.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.fuji_AlertDialogStyle)
        .setTitle(getArguments().getString("argsTitle"))
        .setMessage(getArguments().getString("argsMessage"));
        
        return builder;
    }    

    // No listener is attached, so this always yields null.
    static DialogCallback getNotificationListener(GenericNotificationDialogFragment fragment) {
        return null;
    }
}
