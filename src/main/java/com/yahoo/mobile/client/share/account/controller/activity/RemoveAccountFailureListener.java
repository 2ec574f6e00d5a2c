/*
 * Click handler that closes the remove dialog and logs a remove-account event with success false,
 * without launching any removal.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.view.View;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

final class RemoveAccountFailureListener implements View.OnClickListener
{
    private ManageAccountsListActivity activity;
    
    RemoveAccountFailureListener( ManageAccountsListActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick( View v )
    {
        activity.removeDialog.dismiss();
        
        AnalyticsParams params = new AnalyticsParams();
        // Uses the same event name as the success path in RemoveAccountCallback; the two are told
        // apart by the success flag.
        params.put( "success", false );
        EventLogger.logEvent( "asdk_manage_accounts_remove_account",
                true, params );
    }
}
