/*
 * RecyclerView adapter over a snapshot of the accounts taken from AccountActions. The header sits
 * at position 0, account i at position i+1 and the add row after the last account. The editing
 * flag changes both the row count and how the rows bind. Holders get this adapter, whose activity
 * field leads them back to the screen for clicks and dialogs.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountActions;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager3;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the manage-accounts screen: a header, one row per account (the current one first) and
 * an "add account" row. In edit mode the rows offer removal instead of switching.
 */
final class ManageAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ACCOUNT = 1;
    private static final int TYPE_ADD = 2;

    final ManageAccountsListActivity activity;
    private final AccountActions accounts;
    /**
     * Copy of the accounts at the last refresh; removeItem edits it without reloading from
     * AccountActions.
     */
    private List<AccountInfo> items = new ArrayList<>();
    boolean editing;

    ManageAccountsAdapter(ManageAccountsListActivity activity, AccountManager3 accountManager) {
        this.activity = activity;
        this.accounts = new AccountActions(accountManager);
        // Loads the list during construction, so the first layout already has its rows.
        refresh();
    }

    /** Reloads the accounts. */
    final void refresh() {
        items = new ArrayList<>(accounts.getAccounts());
        notifyDataSetChanged();
    }

    final int getAccountCount() {
        return items.size();
    }

    final void startEditing() {
        editing = true;
        notifyDataSetChanged();
    }

    final void stopEditing() {
        editing = false;
        notifyDataSetChanged();
    }

    /** Drops the row at the adapter position (after its account was removed). */
    final void removeItem(int position) {
        // Positions are offset by the header: position 3 maps to items index 2. Out-of-range
        // positions, including the header at 0, are ignored.
        int index = position - 1;
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            // Notifying only this position lets the row animate out without rebinding the whole
            // list.
            notifyItemRemoved(position);
        }
    }

    /**
     * With 2 accounts there are 4 rows normally (header, two accounts, add) and 3 while editing.
     */
    @Override
    public final int getItemCount() {
        // The add row is not offered while editing.
        return items.size() + (editing ? 1 : 2);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With 2 accounts, positions 1 and 2 are account rows and position 3 is the add row.
        return position <= items.size() ? TYPE_ACCOUNT : TYPE_ADD;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new ManageAccountsHeaderViewHolder(
                        inflater.inflate(R.layout.account_manage_accounts_header_item, parent, false));
            case TYPE_ACCOUNT:
                return new ManageAccountsEnableHolder(this,
                        inflater.inflate(R.layout.account_manage_accounts_item, parent, false));
            default:
                // Any type other than header and account gets the add row.
                return new ManageAccountsAddViewHolder(this,
                        inflater.inflate(R.layout.account_manage_accounts_add_item, parent, false), activity);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row binds nothing here; its holder is fully set up when it is created.
        if (holder instanceof ManageAccountsHeaderViewHolder) {
            ((ManageAccountsHeaderViewHolder) holder).setEditMode(editing);
        } else if (holder instanceof ManageAccountsEnableHolder) {
            ((ManageAccountsEnableHolder) holder).bind(items.get(position - 1), editing);
        }
    }
}
