/*
 * Click handler for the negative button of a GenericConfirmationDialogFragment: it keeps the
 * fragment it was built for and, on any click, ends by dismissing it with
 * dismissAllowingStateLoss.
 */
package com.yahoo.widget.dialogs;

import android.content.DialogInterface;

final class ConfirmationCancelListener implements DialogInterface.OnClickListener {
    private GenericConfirmationDialogFragment fragment;

    ConfirmationCancelListener(GenericConfirmationDialogFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (GenericConfirmationDialogFragment.getConfirmationListener(fragment) != null) {
            GenericConfirmationDialogFragment.getConfirmationListener(fragment);
        }
        fragment.dismissAllowingStateLoss();
    }
}
