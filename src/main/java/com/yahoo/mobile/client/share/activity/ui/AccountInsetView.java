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
import com.yahoo.mobile.client.share.account.AccountListener;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountModel;

public class AccountInsetView extends LinearLayout {

    private RecyclerView recyclerView;
    private AccountModel accountModel;
    private AccountAdapter adapter;
    private AccountManager accountManager;
    private AccountListener accountListener;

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

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.yahoo_account_inset_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.yahoo_account_inset_recycler);

        accountManager = (AccountManager) AccountManager.getInstance(getContext());
        accountModel = new AccountModel(accountManager);
        adapter = new AccountAdapter(accountModel);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        accountListener = new AccountChangeListener(this, new Handler(Looper.getMainLooper()));
        accountManager.addListener(accountListener);
    }

    public final void refresh() {
        if (adapter != null) {
            adapter.reset();
        }
    }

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
        accountManager.removeListener(accountListener);
    }

    public final void setAccountSwitchListener(final AccountSwitchListener accountSwitchListener) {
        this.adapter.setAccountSwitchListener(accountSwitchListener);
    }
}
