/*
 * Removes the deleted account's row from the activity's adapter, using the position saved in
 * RemoveAccountClickListener. RemoveAccountCallback posts it to the UI thread.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

final class RemoveAccountRefreshRunnable implements Runnable
{
    private RemoveAccountCallback callback;
    
    RemoveAccountRefreshRunnable( RemoveAccountCallback callback )
    {
        this.callback = callback;
    }
    
    @Override
    public final void run()
    {
        callback.clickListener.activity.adapter.removeItem( callback.clickListener.position );
    }
}
