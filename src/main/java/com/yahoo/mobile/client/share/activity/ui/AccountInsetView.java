/*
 * Shows the account list as a vertical RecyclerView whose adapter wraps an AccountActions model
 * built on the shared AccountManager2 instance. Every constructor runs the same setup. That setup
 * also registers a listener built from this view and a main-looper Handler. Attach and detach add
 * and remove that listener, so it is subscribed only while the view is in a window. Owners expand
 * the list with refresh, rebuild it with reloadAccounts, and receive account selections through
 * setAccountSwitchListener.
 */
package com.yahoo.mobile.client.share.activity.ui;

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
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountActionListener;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountListAdapter;

public class AccountInsetView extends LinearLayout {

    private RecyclerView recyclerView;
    private AccountActions accountModel;
    private AccountListAdapter adapter;
    private AccountManager2 accountManager;
    private ChangeCallback accountListener;

    public AccountInsetView(Context context) {
        super(context);
        initView();
    }

    public AccountInsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AccountInsetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation must come first, because the recycler is looked up in the inflated children. The
     * listener is registered here at construction, before the view is ever attached.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.yahoo_account_inset_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.yahoo_account_inset_recycler);

        accountManager = (AccountManager2) AccountManager2.getInstance(getContext());
        accountModel = new AccountActions(accountManager);
        adapter = new AccountListAdapter(accountModel);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The Handler is bound to the main looper, so anything the listener posts to it runs on
        // the UI thread whichever thread reports the change.
        accountListener = new AccountChangeListener(this, new Handler(Looper.getMainLooper()));
        accountManager.addListener(accountListener);
    }

    /**
     * Guards against a null adapter, although initView always sets one before any caller can reach
     * this method.
     */
    public final void refresh() {
        if (adapter != null) {
            adapter.expand();
        }
    }

    /**
     * reload rebuilds the adapter's data and notifyDataSetChanged makes the RecyclerView rebind
     * every row; without the second call the screen would keep showing the old rows.
     */
    final void reloadAccounts() {
        adapter.reload();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        accountManager.addListener(accountListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener on detach keeps the account manager from calling into a view that
        // is no longer on screen.
        accountManager.removeListener(accountListener);
    }

    /**
     * Selection events raised by the adapter's rows go to this listener; it replaces any listener
     * set earlier.
     */
    public final void setAccountSwitchListener(final AccountActionListener accountSwitchListener) {
        this.adapter.setSelectionListener(accountSwitchListener);
    }
}
