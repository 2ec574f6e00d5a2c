/*
 * A LinearLayout that shows the account list in a RecyclerView. Every constructor runs initialize.
 * It inflates the layout, gets the AccountManager2 singleton, wraps it in AccountActions as the
 * adapter's data source, and registers an AccountInsetObserver with the manager. The observer is
 * added again on attach and removed on detach. refresh and reloadAccounts are the entry points
 * hosts use to change what the list shows.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountActions;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.ChangeCallback;

public class AccountInsetView extends LinearLayout {

    private RecyclerView recyclerView;
    private AccountListAdapter adapter;
    private AccountManager2 accountManager;
    private ChangeCallback observer;
    private AccountActions controller;

    public AccountInsetView(Context context) {
        super(context);
        initialize();
    }

    public AccountInsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AccountInsetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.yahoo_account_inset_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.yahoo_account_inset_recycler);
        accountManager = (AccountManager2) AccountManager2.getInstance(getContext());
        controller = new AccountActions(accountManager);
        adapter = new AccountListAdapter(controller);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The observer holds this view and a Handler tied to the main looper, whichever thread
        // builds the view.
        observer = new AccountInsetObserver(this, new Handler(Looper.getMainLooper()));
        accountManager.addListener(observer);
    }

    public final void refresh() {
        if (adapter != null) {
            // expand changes the adapter's mode without notifying the RecyclerView.
            // AccountSwitcherActivity calls this in onCreate, before the list is first laid out.
            adapter.expand();
        }
    }

    final void reloadAccounts() {
        // reload only swaps the cached account list. notifyDataSetChanged is what makes the
        // RecyclerView ask for the item count again and rebind rows.
        adapter.reload();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adding on attach restores change callbacks when a view that was detached is attached
        // again.
        accountManager.addListener(observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing on detach stops the account manager from reaching this view through the
        // observer after it leaves the window.
        accountManager.removeListener(observer);
    }

    public final void setSelectionListener(AccountActionListener listener) {
        adapter.setSelectionListener(listener);
    }
}
