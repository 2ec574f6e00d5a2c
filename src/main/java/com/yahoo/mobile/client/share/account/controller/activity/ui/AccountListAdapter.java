/*
 * Adapts an AccountDataSource's account list to RecyclerView rows in one of three modes. With no
 * accounts or no active account name, it shows a single sign-in row. Collapsed, it shows the first
 * account as the active row plus one action row. Expanded, it shows every account, the first as
 * active and the rest as inactive, followed by the rows in expandedTypes. onCreateViewHolder
 * builds a holder for each view type around the hosting Activity, and onBindViewHolder fills
 * account rows from the list cached by reload.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountDataSource;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.List;

public final class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_ACCOUNT_ACTIVE = 0;
    private static final int VIEW_TYPE_ACCOUNT_INACTIVE = 1;
    private static final int VIEW_TYPE_INSET_ACTION = 3;
    private static final int VIEW_TYPE_INSETS_ACTION = 4;
    private static final int VIEW_TYPE_SIGNIN = 5;

    /**
     * Collapsed-mode row types, indexed by position: 0 is the active account and 1 is the action
     * row.
     */
    private static int[] singleModeTypes = new int[]{
            VIEW_TYPE_ACCOUNT_ACTIVE,
            VIEW_TYPE_INSET_ACTION
    };

    /**
     * The only row type when hasAccounts is false.
     */
    private static final int[] signInTypes = new int[]{
            VIEW_TYPE_SIGNIN
    };

    /**
     * Row types that follow the account rows in expanded mode. expand replaces this with a single
     * entry.
     */
    private int[] expandedTypes = new int[]{
            VIEW_TYPE_INSETS_ACTION,
            VIEW_TYPE_INSET_ACTION
    };

    /**
     * Cached by reload. Changes in the data source are not seen until reload runs again.
     */
    private List<AccountInfo> accounts;
    /**
     * Handed to inactive-account, action and sign-in holders. Its onDismiss forwards to
     * selectionListener.
     */
    protected AccountDataListener changeListener;
    AccountActionListener selectionListener;
    /**
     * Both fields are set from the parent each time a holder is created. onBindViewHolder uses
     * context to get AccountManager2, so binding relies on a holder having been created first.
     */
    RecyclerView recyclerView;
    Context context;
    boolean expanded;
    private AccountDataSource dataSource;
    int visibleLimit = 8;
    int extraCount = 0;

    public AccountListAdapter(AccountDataSource model) {
        dataSource = model;
        changeListener = new AccountListDataListener(this);
        // Loading in the constructor gives getItemCount real data before the first layout.
        reload();
    }

    public final void reload() {
        accounts = dataSource.getAccounts();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // This cast assumes the parent is a RecyclerView, which holds while this adapter is set on
        // one.
        recyclerView = (RecyclerView) parent;
        final Activity activity;
        // Only one ContextWrapper layer is unwrapped. A context wrapped more deeply reaches the
        // throw. A context that is neither an Activity nor a ContextWrapper fails on the cast
        // below with its own ClassCastException.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
            activity = (Activity) ((ContextWrapper) context).getBaseContext();
        } else {
            throw new ClassCastException("Context could not be cast to Activity class");
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        View itemView;
        switch (viewType) {
            case VIEW_TYPE_ACCOUNT_ACTIVE:
                itemView = inflater.inflate(R.layout.account_viewholder_active, parent, false);
                holder = new ActiveAccountViewHolder(this, itemView, activity, dataSource);
                break;
            case VIEW_TYPE_ACCOUNT_INACTIVE:
                itemView = inflater.inflate(R.layout.account_viewholder_inactive, parent, false);
                holder = new InactiveAccountViewHolder(this, itemView, activity, changeListener, dataSource);
                break;
            case VIEW_TYPE_INSET_ACTION:
                itemView = inflater.inflate(R.layout.account_viewholder_insetview_action_item, parent, false);
                holder = new ActionViewHolder(itemView, activity, changeListener, dataSource);
                break;
            // Uses the same layout as VIEW_TYPE_INSET_ACTION but a different holder class.
            case VIEW_TYPE_INSETS_ACTION:
                itemView = inflater.inflate(R.layout.account_viewholder_insetview_action_item, parent, false);
                holder = new InsetActionViewHolder(itemView, activity, changeListener, dataSource);
                break;
            case VIEW_TYPE_SIGNIN:
                itemView = inflater.inflate(R.layout.account_viewholder_signin, parent, false);
                holder = new SignInViewHolder(itemView, activity, changeListener, dataSource);
                break;
            default:
                throw new IllegalArgumentException("Invalid View Type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder keeps the view type it was created with, so the cast below matches the holder
        // built in onCreateViewHolder.
        final int viewType = holder.getItemViewType();
        AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(context);
        // Only active, inactive and inset-action rows are bound here; inset-actions and sign-in
        // holders get no bind call.
        if (viewType == VIEW_TYPE_ACCOUNT_ACTIVE) {
            ((ActiveAccountViewHolder) holder).bind(accounts.get(position), accountManager.getFileStore());
        }
        if (viewType == VIEW_TYPE_ACCOUNT_INACTIVE) {
            ((InactiveAccountViewHolder) holder).bind(accounts.get(position), accountManager.getFileStore());
        }
        // The action row always binds the first account, whatever its position.
        if (viewType == VIEW_TYPE_INSET_ACTION) {
            ((ActionViewHolder) holder).setAccount(accounts.get(0));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 accounts, expanded, default expandedTypes {4, 3}. Position 0 is active, 1 and
        // 2 are inactive, 3 maps to expandedTypes[0] = 4, and 4 maps to expandedTypes[1] = 3.
        // After expand(), position 3 maps to 4 and there is no position 4.
        if (hasAccounts()) {
            if (expanded) {
                if (position == 0) {
                    return VIEW_TYPE_ACCOUNT_ACTIVE;
                } else if (position >= accounts.size()) {
                    return expandedTypes[position - accounts.size()];
                }
                return VIEW_TYPE_ACCOUNT_INACTIVE;
            }
            return singleModeTypes[position];
        }
        return signInTypes[position];
    }

    @Override
    public int getItemCount() {
        // Each count must match the arrays used by getItemViewType: 2 is singleModeTypes.length,
        // and 1 is signInTypes.length. A larger count would index past them.
        if (hasAccounts()) {
            if (expanded) {
                return accounts.size() + expandedTypes.length;
            }
            return 2;
        }
        return 1;
    }

    private boolean hasAccounts() {
        // Needs both a non-empty account list and a non-empty active account name. Accounts
        // without an active name still show the sign-in row.
        return !ValueUtils.isEmpty(accounts) && !ValueUtils.isEmpty(dataSource.getActiveAccountName());
    }

    /**
     * Unlike expand, this notifies the RecyclerView. It returns the new state.
     */
    protected final boolean toggleExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();

        return expanded;
    }

    /**
     * Drops the trailing INSET_ACTION row, so the expanded list becomes the accounts plus one
     * INSETS_ACTION row. It does not notify, so callers must run it before layout or notify
     * themselves.
     */
    public final void expand() {
        expanded = true;
        extraCount = 8;
        visibleLimit = 0;
        expandedTypes = new int[]{
                VIEW_TYPE_INSETS_ACTION
        };
    }

    /**
     * Read by AccountListDataListener.onDismiss; while it is null, dismissals are dropped.
     */
    public final void setSelectionListener(AccountActionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
