/*
 * Screen that hosts an AccountInsetView in expanded mode under a toolbar with an up button.
 * onCreate builds the view first, then checks for an active account id. Without one, it opens the
 * sign-in or accounts screen through AccountActions and finishes itself. onStart repeats the check
 * on every start, activity results reload the list, and any selection callback closes the screen.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountActions;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;
import com.yahoo.mobile.client.share.account.controller.activity.BaseAccountActivity;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;
import com.yahoo.mobile.client.share.account.util.EventLogger;

public class AccountSwitcherActivity extends BaseAccountActivity implements AccountActionListener {

    private AccountInsetView insetView;
    private Toolbar toolbar;
    private AccountManager3 accountStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_inset_view);
        insetView = (AccountInsetView) findViewById(R.id.yahoo_account_inset_view);
        // Registers this activity as the adapter's selection listener, so a dismissal from a row
        // holder reaches onValue and finishes the screen.
        insetView.setSelectionListener(this);
        // Expands the list before its first layout, showing every account followed by one action
        // row.
        insetView.refresh();

        toolbar = (Toolbar) findViewById(R.id.account_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        accountStore = AccountManager2.getInstance(this);
        // setupDone is false when the active id is null or empty.
        final boolean setupDone = !ValueUtils.isEmpty(accountStore.getActiveYid());

        final AccountActions accountActions = new AccountActions(accountStore);
        if (!setupDone) {
            // Stored accounts with a null active id open sign-in. An empty but non-null active id,
            // or no accounts at all, opens the accounts screen instead.
            if (accountStore.getAccountCount() > 0 && accountStore.getActiveYid() == null) {
                accountActions.showSignIn(this);
            } else {
                accountActions.showAccounts(this);
            }
            // The screen closes so the launched screen takes its place.
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-checked on every start, so returning after the active account was cleared closes the
        // screen. There is no return, so the screen event is still logged.
        if (ValueUtils.isEmpty(accountStore.getActiveYid())) {
            finish();
        }
        EventLogger.logScreen("asdk_account_switcher_screen", new AnalyticsParams());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on every result, whatever the requestCode or resultCode.
        insetView.reloadAccounts();
    }

    @Override
    public final void onValue(int type) {
        // Closes the screen for any type value.
        finish();
    }
}
