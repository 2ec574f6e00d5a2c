/*
 * Holds the header row of the manage-accounts list. It switches the text between a fixed edit-mode
 * header and a normal header that includes the app name.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

final class ManageAccountsHeaderViewHolder extends RecyclerView.ViewHolder
{
    private final TextView headerView;
    
    public ManageAccountsHeaderViewHolder( View view )
    {
        super( view );
        
        headerView = (TextView)view.findViewById( R.id.account_manage_accounts_header );
    }
    
    /**
     * Edit mode shows the fixed edit header. Otherwise the normal header string is formatted with
     * the app name from AccountUtils. The text only changes when this method is called.
     */
    public final void setEditMode( boolean editMode )
    {
        if ( editMode )
        {
            headerView.setText( itemView.getResources().getString(
                    R.string.yahoo_account_manage_accounts_edit_mode_header ) );
        }
        else
        {
            headerView.setText( itemView.getResources().getString(
                    R.string.yahoo_account_manage_accounts_header,
                    AccountUtils.getAppName( itemView.getContext() ) ) );
        }
    }
}
