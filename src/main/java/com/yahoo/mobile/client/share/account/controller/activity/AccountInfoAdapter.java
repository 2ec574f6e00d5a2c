/*
 * Adapts the account-info screen into one RecyclerView list. The list is laid out in order: the
 * flattened account groups and their items, then an optional linked-accounts block (a header plus
 * one row per linked account), then an optional remove-account row. getItemCount and
 * getItemViewType compute this layout from the size of items, the count in linkedAccounts and the
 * showRemoveItem flag. onBindViewHolder maps each position back to its data using the same layout.
 * setAccountData replaces the item list and refreshes the whole list.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.model.AccountAction;
import com.yahoo.mobile.client.share.account.model.AccountGroup;
import com.yahoo.mobile.client.share.account.model.AccountItem;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccountsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Each view type is the layout resource ID of its row, so one integer both selects the row kind
 * and names the layout to inflate.
 */
public final class AccountInfoAdapter extends RecyclerView.Adapter {

    private final AccountInfoItemListener listener;
    /**
     * Holds each group followed by that group's own items, in the order built by setAccountData;
     * starts empty, so only the linked-account and remove rows can appear before data arrives.
     */
    private List<AccountItem> items = new ArrayList<>();
    /**
     * Set only by updateRemoveFlag; when true, one extra row is added after every other row.
     */
    private boolean showRemoveItem = false;
    /**
     * Created by this adapter; its count and entries drive the linked-account rows.
     */
    final LinkedAccountsStore linkedAccounts;

    public AccountInfoAdapter(AccountInfoItemListener listener, boolean showLinkedMailboxes) {
        super();
        this.listener = listener;
        this.linkedAccounts = new LinkedAccountsStore();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type here comes from getItemViewType, so any value it never returns ends in the
        // exception below.
        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == R.layout.yahoo_account_account_info_group) {
            View view = inflater.inflate(R.layout.yahoo_account_account_info_group, parent, false);
            viewHolder = new GroupViewHolder(view);
        } else if (viewType == R.layout.yahoo_account_account_info_item) {
            View view = inflater.inflate(R.layout.yahoo_account_account_info_item, parent, false);
            viewHolder = new ItemViewHolder(view, listener);
        }  else if (viewType == R.layout.yahoo_account_account_info_linked_accounts_header) {
            View view = inflater.inflate(R.layout.yahoo_account_account_info_linked_accounts_header, parent, false);
            viewHolder = new LinkedAccountHeaderViewHolder(view);
        } else if (viewType == R.layout.yahoo_account_account_info_linked_account_item) {
            View view = inflater.inflate(R.layout.yahoo_account_account_info_linked_account_item, parent, false);
            viewHolder = new LinkedAccountViewHolder(view, listener);
        } else if (viewType == R.layout.yahoo_account_account_info_remove_account) {
            View view = inflater.inflate(R.layout.yahoo_account_account_info_remove_account, parent, false);
            viewHolder = new AccountRemoveViewHolder(view, listener);
        } else {
            throw new IllegalArgumentException("Invalid View Type");
        }

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        if (viewType == R.layout.yahoo_account_account_info_group) {
            // Guards against binding a group row when the item list is empty.
            if (items.isEmpty() || position > items.size()) {
                return;
            }

            AccountItem item = items.get(position);
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.bindHeader((AccountGroup) item);

        } else if (viewType == R.layout.yahoo_account_account_info_item) {
            if (items.isEmpty() || position > items.size()) {
                return;
            }

            AccountItem item = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bind(item);

        } else if (viewType == R.layout.yahoo_account_account_info_linked_accounts_header) {
            LinkedAccountHeaderViewHolder headerViewHolder = (LinkedAccountHeaderViewHolder) holder;
            headerViewHolder.bindHeaderText(R.string.account_linked_accounts_mailbox_header);
        } else if (viewType == R.layout.yahoo_account_account_info_linked_account_item) {
            // The linked-accounts header sits at position items.size(), so the first account row
            // at items.size() + 1 maps to store index 0; with 5 items, position 7 reads account 1.
            LinkedAccount account = linkedAccounts.getAccount(position - items.size() - 1, 0);
            LinkedAccountViewHolder accountViewHolder = (LinkedAccountViewHolder) holder;
            accountViewHolder.bindAccount(account);

        } else if (viewType == R.layout.yahoo_account_account_info_remove_account) {
            AccountRemoveViewHolder removeViewHolder = (AccountRemoveViewHolder) holder;
            removeViewHolder.bindLabel(R.string.account_info_remove_account_button_text);

        } else {
            throw new IllegalArgumentException("Invalid View Type");
        }
    }

    /**
     * Returns the number of rows the linked-accounts block takes: the account count plus one
     * header row, or 0 with no accounts, so no header is shown alone.
     */
    private int linkedAccountCount() {
        int count = linkedAccounts.getCount(0);
        return (count > 0)? count + 1 : count;
    }

    @Override
    public final int getItemCount() {
        // With 5 items, 2 linked accounts and the remove row enabled, this gives 5 + 3 + 1 = 9
        // rows.
        int count = items.size() + linkedAccountCount();
        return (showRemoveItem)? count + 1 : count;
    }

    @Override
    public final int getItemViewType(int position) {
        // Positions below items.size() are group or item rows; an item counts as a group header
        // when it is an AccountGroup.
        if (position < items.size()) {
            AccountItem item = items.get(position);
            if (item instanceof AccountGroup) {
                return R.layout.yahoo_account_account_info_group;
            } else {
                return R.layout.yahoo_account_account_info_item;
            }
        } else {
            int accountCount = linkedAccountCount();
            // With no linked accounts, the only row allowed past the items is the remove row.
            if (accountCount <= 0) {
                if (showRemoveItem) {
                    return R.layout.yahoo_account_account_info_remove_account;
                }
            } else {
                // With 5 items and 2 linked accounts (block size 3): position 5 is the header, 6
                // and 7 are accounts since they are below 8, and 8 is the remove row if enabled.
                if (position == items.size()) {
                    return R.layout.yahoo_account_account_info_linked_accounts_header;
                } else if (position < items.size() + accountCount) {
                    return R.layout.yahoo_account_account_info_linked_account_item;
                } else if (showRemoveItem) {
                    return R.layout.yahoo_account_account_info_remove_account;
                }
            }
        }

        // Reached when a position lies past every row this adapter reports.
        throw new IllegalArgumentException("Invalid View Type");
    }

    public final void setAccountData(List<AccountGroup> groups, List<AccountAction> actions) {
        // A new list is built each call, so earlier data is dropped instead of being merged.
        items = new ArrayList<>();
        for (AccountGroup group : groups) {
            items.add(group);
            for (AccountItem item : group.getItems()) {
                items.add(item);
            }
        }

        // The remove flag is updated before notifyDataSetChanged so the refreshed count already
        // includes or drops the remove row.
        updateRemoveFlag(actions);
        notifyDataSetChanged();
    }

    /**
     * A null or empty action list leaves showRemoveItem unchanged. Otherwise the first action
     * named "removeAccount", in any letter case, sets the flag from its enabled value. If no
     * action has that name, the flag also stays as it was.
     */
    private void updateRemoveFlag(List<AccountAction> actions) {
        if (actions == null || actions.isEmpty()) {
            return;
        }

        for (AccountAction action : actions) {
            if (action.name.equalsIgnoreCase("removeAccount")) {
                showRemoveItem = action.enabled;
                break;
            }
        }
    }
}
