/*
 * Holds the add-account row of the manage-accounts list. The whole row is clickable, and a click
 * logs an add-account event and then calls the callback's onFlowDone.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

final class ManageAccountsAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    private final ManageAccountsCallback callback;
    
    public ManageAccountsAddViewHolder( ManageAccountsAdapter adapter,
            View view, ManageAccountsCallback callback )
    {
        super( view );
        
        this.callback = callback;
        // Registers itself on the row view so that a tap anywhere on the item counts.
        view.setOnClickListener( this );
    }
    
    @Override
    public final void onClick( View v )
    {
        EventLogger.logEvent( "asdk_manage_accounts_add_account",
                true, new AnalyticsParams() );
        // The event is logged first, then control passes to the callback.
        callback.onFlowDone();
    }
}
