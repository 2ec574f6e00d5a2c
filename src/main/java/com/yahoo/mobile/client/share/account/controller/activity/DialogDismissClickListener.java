/*
 * Click handler that only dismisses its dialog. SessionExpiredDialogRunnable attaches it to the
 * cancel button. The runnable argument is not stored.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener
{
    private Dialog dialog;
    
    DialogDismissClickListener( SessionExpiredDialogRunnable runnable, Dialog dialog )
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick( View v )
    {
        dialog.dismiss();
    }
}
