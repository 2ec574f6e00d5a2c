/*
 * Supplies a list view with one card per account. The constructor wraps each AccountInfo in an
 * AccountItem. getView then fills a recycled or newly inflated card with the avatar, a title and
 * an optional second line. The title is the display name if there is one, then the username, then
 * the account object's name. The second line shows the username or account name only when it
 * differs from the title. getItemViewType returns a layout resource id, and getView uses that id
 * as the layout to inflate.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.fuji.widget.OrbImageView;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.ArrayList;
import java.util.List;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Adapter listing the accounts to choose from for SSO.
 */
public final class AccountListAdapter extends BaseAdapter
{
    /**
     * Filled only in the constructor and never changed afterwards, so the count and the positions
     * stay fixed for the adapter's whole life.
     */
    private final List<AccountItem> accountItems = new ArrayList<AccountItem>();
    
    public AccountListAdapter ( List<AccountInfo> accountInfos )
    {
        // Input order is kept, so row i is accountInfos[i]. An empty list gives an adapter with
        // zero rows.
        for ( AccountInfo account : accountInfos )
        {
            accountItems.add( new AccountItem( account ) );
        }
    }

    @Override
    public final int getCount()
    {
        return accountItems.size();
    }

    @Override
    public final Object getItem( int position )
    {
        if ( position < 0 || position >= accountItems.size() )
        {
            // Do not throw checked exceptions.
            throw new IndexOutOfBoundsException();
        }
        return accountItems.get( position );
    }

    @Override
    public final long getItemId( int position )
    {
        if ( position < 0 || position >= accountItems.size() )
        {
            // Do not throw checked exceptions.
            throw new IndexOutOfBoundsException();
        }
        // The row id is the position itself; for example, row 2 has id 2. This only works because
        // the list never changes.
        return position;
    }

    @Override
    public final View getView( int position, View convertView, ViewGroup parent )
    {

        // getItem also does the bounds check, so an invalid position fails here with
        // IndexOutOfBoundsException.
        AccountItem item = (AccountItem) getItem( position );
        Context context = parent.getContext();

        View view;
        if ( convertView == null )
        {
            // Every row inflates the same card layout, because the layout id comes from
            // getItemViewType. It is inflated without a parent.
            view = LayoutInflater.from( context ).inflate(
                    getItemViewType( position ), null );
        }
        else
        {
            // For recycling.
            view = convertView;
        }

        TextView name = (TextView) view.findViewById( R.id.sso_name );
        TextView email = (TextView) view.findViewById( R.id.sso_email );
        OrbImageView avatar = (OrbImageView)
                view.findViewById( R.id.imageProfile );
        
        String url = item.accountInfo.getImgUri();
        AccountManager2 accountManager = (AccountManager2)(
                AccountManager2.getInstance( context ));
        
        // A null or empty image URI skips the file-store load entirely.
        if ( !ValueUtils.isEmpty( url ) )
        {
            accountManager.getFileStore().display(
                    url, avatar );
        } 

        // Base the name on the username; fall back to the account name.
        String primary = item.accountInfo.getUsername();
        if ( ValueUtils.isEmpty( primary ) )
        {
            primary = item.accountInfo.getAccount().name;
        }
        
        // Prefer the display name when there is one.
        String display = AccountUtils.getDisplayName( item.accountInfo );
        if ( ValueUtils.isEmpty( display ) )
        {
            display = primary;
        }
        name.setText( display );
        
        // Example: display name "Display" and username "user1" give the title "Display" with
        // "user1" shown below it. With no display name, both values are "user1" and the second
        // line is hidden.
        if ( ! ValueUtils.areEqual( display, primary ) )
        {
            // Show the name below when it differs from the display name.
            email.setText( primary );
            email.setVisibility( View.VISIBLE );
        }
        else
        {
            // Visibility is set in both branches so that a recycled card never keeps the state
            // from its earlier row.
            email.setVisibility( View.GONE );
        }

        return view;
    }
    
    @Override
    public final int getItemViewType( int position )
    {
        // Returns a layout resource id, not a small type index. getView treats this value as the
        // layout to inflate.
        return R.layout.account_sso_user_card;
    }
}
