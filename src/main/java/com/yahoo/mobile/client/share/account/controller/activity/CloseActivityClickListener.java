/*
 * Click handler that finishes ManageAccountsListActivity, closing that screen from whatever view
 * it is set on.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.view.View;

final class CloseActivityClickListener implements View.OnClickListener
{
    private ManageAccountsListActivity activity;
    
    CloseActivityClickListener( ManageAccountsListActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick( View v )
    {
        activity.finish();
    }
}
