/*
 * Confirm handler for the enable dialog. Unless ManageAccountsListActivity is finishing, it closes
 * the dialog, checks the holder's toggle and reports the new state. It then refreshes the account
 * if auto refresh is on and at least one account is stored.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

import com.yahoo.mobile.client.share.account.AccountManager2;

final class ManageAccountsEnableClickListener implements View.OnClickListener
{
    private ManageAccountsEnableHolder holder;
    private Dialog dialog;
    
    ManageAccountsEnableClickListener( ManageAccountsEnableHolder holder, Dialog dialog )
    {
        this.holder = holder;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick( View v )
    {
        // Do nothing once the activity is finishing
        if ( ! ( (ManageAccountsListActivity)holder.activity ).isFinishing() )
        {
            dialog.dismiss();
            
            holder.enableToggle.setChecked( true );
            // Passes isChecked, which is true right after setChecked(true).
            holder.onToggleChanged( holder.enableToggle.isChecked() );
            // True only when the account manager holds one or more accounts; with 0 accounts the
            // refresh is skipped.
            boolean hasSaved =
                    ( (AccountManager2)AccountManager2.getInstance( holder.activity ) ).getAccountCount() > 0;
            if ( holder.autoRefresh && hasSaved )
            {
                holder.refreshAccount();
            }
        }
    }
}
