/*
 * Builds a two-button confirmation dialog on top of the notification fragment's title-and-message
 * builder. The positive button goes to ConfirmationPositiveListener and the negative one to
 * ConfirmationCancelListener, and each of them dismisses the fragment.
 */
package com.yahoo.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.share.threading.ValueUtils;

public class GenericConfirmationDialogFragment extends GenericNotificationDialogFragment {
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Labels come from the arguments bundle, which must be set; a label that
        // ValueUtils.isEmpty rejects falls back to the platform ok or cancel string, so arguments
        // holding only "posBtnTxt" = "Delete" give Delete plus the platform cancel text.
        String posBtnTxt = args.getString("posBtnTxt");
        if (ValueUtils.isEmpty(posBtnTxt)) {
            posBtnTxt = appContext.getString(android.R.string.ok);
        }
        
        String negBtnTxt = args.getString("negBtnTxt");
        if (ValueUtils.isEmpty(negBtnTxt)) {
            negBtnTxt = appContext.getString(android.R.string.cancel);
        }
        return createAlertBuilder()
                .setPositiveButton(posBtnTxt, new ConfirmationPositiveListener(this))
                .setNegativeButton(negBtnTxt, new ConfirmationCancelListener(this))
                .create();
    }

    // No listener is attached, so this always yields null.
    static DialogCallback getConfirmationListener(GenericConfirmationDialogFragment fragment) {
        return null;
    }
}
