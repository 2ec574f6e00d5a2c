/*
 * Click handler for a dialog button that closes the given dialog and then signs out through
 * AccountInfoActivity.signOut.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

final class AccountInfoDialogClickListener implements View.OnClickListener
{
    private AccountInfoActivity activity;
    private Dialog dialog;
    
    AccountInfoDialogClickListener( AccountInfoActivity activity, Dialog dialog )
    {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick( View v )
    {
        // The dialog is dismissed first, and sign-out then runs on the same click.
        dialog.dismiss();
        
        activity.signOut();
    }
}
