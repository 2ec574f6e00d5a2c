/*
 * Confirm handler for removing one account. It closes the remove dialog and registers a
 * RemoveAccountCallback to react to the change. It then shows progress and launches the removal
 * with a RemoveAccountTaskListener.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.view.View;

import com.yahoo.mobile.client.share.account.AccountCallback;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;

final class RemoveAccountClickListener implements View.OnClickListener
{
    final ManageAccountsListActivity activity;
    /**
     * Adapter row of this account, used later to remove exactly that row.
     */
    final int position;
    private AccountInfo account;
    
    RemoveAccountClickListener( ManageAccountsListActivity activity, int position,
            AccountInfo account )
    {
        this.activity = activity;
        this.position = position;
        this.account = account;
    }
    
    @Override
    public final void onClick( View v )
    {
        activity.removeDialog.dismiss();
        
        // Initialize the callback task.
        activity.accountListener = new RemoveAccountCallback( this );
        ( (AccountManager2)activity.accountManager ).addListener(
                activity.accountListener );
        
        activity.showProgress();
        
        // Launch the task.
        AccountCallback taskListener = new RemoveAccountTaskListener( this );
        
        activity.launchAccountAction( account, taskListener, 0 );
    }
}
