/*
 * Click handler that dismisses its dialog and then finishes the web activity without setting a
 * result here.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the error dialog and closes the web screen.
 */
final class DismissAndFinishListener implements View.OnClickListener {
    private final BaseWebViewActivity activity;
    private final Dialog dialog;

    DismissAndFinishListener(BaseWebViewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed before finish, so it does not outlive its window.
        dialog.dismiss();
        activity.finish();
    }
}
