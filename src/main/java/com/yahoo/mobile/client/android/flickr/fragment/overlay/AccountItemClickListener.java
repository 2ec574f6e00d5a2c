/*
 * Forwards a tap on a row of the account list to the owning overlay fragment's listener. It passes
 * along the ShareAccountInfo found at the tapped position in the list it was given, and does
 * nothing when no listener is set.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;

import java.util.List;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    private AccountsOverlayFragment fragment;
    private List accounts;

    AccountItemClickListener(AccountsOverlayFragment fragment, List accounts) {
        this.fragment = fragment;
        this.accounts = accounts;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.listener != null) {
            // The tapped position indexes the given list directly, so that list must line up with
            // the rows the adapter shows.
            ShareAccountInfo item = (ShareAccountInfo) accounts.get(position);
            fragment.listener.onAccountSelected(item);
        }
    }
}
