/*
 * Lays out a recycler list in a fixed order: two action rows, then either one spinner row or one
 * row per linked account, then a remove row. The loading flag and the copied list decide both the
 * row count and each position's type. Every bind attaches a DetailsRowClickListener that forwards
 * the tap to the details page. showProgress and setLinkedAccounts each redraw the whole list.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an account's details page: switch to the account, its account key, its linked accounts
 * (a spinner while they load) and removing it. Taps go to the page.
 */
final class LinkedAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ACTION = 0;
    private static final int TYPE_LINKED = 1;
    private static final int TYPE_PROGRESS = 2;
    /**
     * These view types are also the switch keys in onCreateViewHolder and onBindViewHolder.
     */
    private static final int TYPE_REMOVE = 3;

    /** Rows before the linked accounts: switch and account key. */
    private static final int ACTION_ROWS = 2;

    private final AccountInfo account;
    private final DetailsFragmentListener listener;
    /**
     * The adapter owns this copy, so later changes to the caller's list do not show until
     * setLinkedAccounts is called again.
     */
    private final List<LinkedAccount> linkedAccounts = new ArrayList<LinkedAccount>();
    /**
     * While this is true, the linked rows are replaced by a single spinner row.
     */
    private boolean loading;

    LinkedAccountsAdapter(AccountInfo account, DetailsFragmentListener listener) {
        this.account = account;
        this.listener = listener;
    }

    /** Shows a spinner in place of the linked accounts until they come. */
    final void showProgress() {
        loading = true;
        notifyDataSetChanged();
    }

    final void setLinkedAccounts(List<LinkedAccount> accounts) {
        loading = false;
        // A null list clears the rows, leaving only the action rows and the remove row.
        linkedAccounts.clear();
        if (accounts != null) {
            linkedAccounts.addAll(accounts);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // For example, 3 linked accounts give 2 + 3 + 1 = 6 rows, loading gives 4, and no linked
        // accounts give 3.
        return ACTION_ROWS + (loading ? 1 : linkedAccounts.size()) + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < ACTION_ROWS) {
            return TYPE_ACTION;
        }
        // The last row is checked before the middle ones, so with no linked accounts position 2 is
        // the remove row.
        if (position == getItemCount() - 1) {
            return TYPE_REMOVE;
        }
        // While loading, every middle position is the single spinner at position 2.
        return loading ? TYPE_PROGRESS : TYPE_LINKED;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case TYPE_ACTION:
                view = inflater.inflate(R.layout.yahoo_account_account_info_item, parent, false);
                break;
            case TYPE_LINKED:
                view = inflater.inflate(R.layout.yahoo_account_account_info_linked_account_item, parent, false);
                break;
            case TYPE_REMOVE:
                view = inflater.inflate(R.layout.yahoo_account_account_info_remove_account, parent, false);
                break;
            default:
                // The spinner is built in code rather than inflated, and binding leaves it as it
                // is.
                view = new ProgressBar(parent.getContext());
                break;
        }
        return new RowHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        switch (getItemViewType(position)) {
            case TYPE_ACTION:
                TextView title = (TextView) view.findViewById(R.id.account_info_item_title);
                TextView subtitle = (TextView) view.findViewById(R.id.account_info_item_subtitle);
                // Position 0 is the switch row and position 1 the account key row.
                if (position == 0) {
                    title.setText(R.string.account_switch_to_account);
                    subtitle.setText(account.getAccountName());
                    view.setOnClickListener(new DetailsRowClickListener(listener, DetailsRowClickListener.SWITCH, null));
                } else {
                    title.setText(R.string.account_key);
                    subtitle.setText(R.string.account_key_description);
                    view.setOnClickListener(new DetailsRowClickListener(listener, DetailsRowClickListener.ACCOUNT_KEY, null));
                }
                break;
            case TYPE_LINKED:
                // Linked rows start after the two action rows, so position 2 maps to the first
                // linked account.
                LinkedAccount linkedAccount = linkedAccounts.get(position - ACTION_ROWS);
                ((TextView) view.findViewById(R.id.yahoo_account_linked_account_name))
                        .setText(linkedAccount.getDisplayName());
                // Only the unlink icon takes the tap, not the whole row.
                view.findViewById(R.id.yahoo_account_linked_account_unlink_icon).setOnClickListener(
                        new DetailsRowClickListener(listener, DetailsRowClickListener.UNLINK, linkedAccount));
                break;
            case TYPE_REMOVE:
                view.findViewById(R.id.account_remove_button).setOnClickListener(
                        new DetailsRowClickListener(listener, DetailsRowClickListener.REMOVE, null));
                break;
            default:
                break;
        }
    }

    /**
     * A bare holder: each bind looks its views up through itemView again instead of caching them.
     */
    private static final class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
