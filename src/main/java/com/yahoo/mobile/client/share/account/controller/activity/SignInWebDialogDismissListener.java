/*
 * The cancel button of the sign-in screen's leave-flow dialog: closing the dialog keeps the user
 * in the current web flow.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that only dismisses the dialog; the activity argument is accepted but not kept.
 */
final class SignInWebDialogDismissListener implements View.OnClickListener {

    private Dialog dialog;

    SignInWebDialogDismissListener(SignInWebActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

}
