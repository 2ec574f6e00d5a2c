/*
 * Ends the security screen with RESULT_OK through finishWithResult whenever its dialog is
 * dismissed, no matter which button or key closed it.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closing the "set up a device lock" dialog lets the user pass: the lock was turned off because the
 * device has none.
 */
final class SecurityDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The listener owns no dialog; it acts only on the screen it was given.
     */
    private final BaseSecurityActivity activity;

    SecurityDismissListener(BaseSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finishWithResult(Activity.RESULT_OK);
    }
}
