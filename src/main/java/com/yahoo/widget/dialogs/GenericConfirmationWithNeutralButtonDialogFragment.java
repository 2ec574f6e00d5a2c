/*
 * Builds a three-button dialog from the shared title-and-message builder, with the positive,
 * neutral and negative buttons each tied to its own NeutralDialog listener that dismisses the
 * fragment on click.
 */
package com.yahoo.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.share.threading.ValueUtils;

public class GenericConfirmationWithNeutralButtonDialogFragment extends GenericNotificationDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Each label is read from the arguments and replaced by a platform default when
        // ValueUtils.isEmpty rejects it (yes, no and cancel strings). For example, arguments
        // holding only "neuBtnTxt" = "Later" give Later on the neutral button and platform text on
        // the other two.
        String posBtnTxt = args.getString("posBtnTxt");
        if (ValueUtils.isEmpty(posBtnTxt)) {
            posBtnTxt = appContext.getString(android.R.string.yes);
        }
        
        String neuBtnTxt =  args.getString("neuBtnTxt");
        if (ValueUtils.isEmpty(neuBtnTxt)) {
            neuBtnTxt = appContext.getString(android.R.string.no);
        }
        
        String negBtnTxt = args.getString("negBtnTxt");
        if (ValueUtils.isEmpty(negBtnTxt)) {
            negBtnTxt = appContext.getString(android.R.string.cancel);
        }

        return createAlertBuilder()
                .setPositiveButton(posBtnTxt, new NeutralDialogPositiveListener(this))
                .setNegativeButton(negBtnTxt, new NeutralDialogNegativeListener(this))
                .setNeutralButton(neuBtnTxt, new NeutralDialogNeutralListener(this))
                .create();
    }

    // No listener is attached, so this always yields null.
    static DialogCallback getNeutralButtonListener(GenericConfirmationWithNeutralButtonDialogFragment fragment) {
        return null;
    }
}
