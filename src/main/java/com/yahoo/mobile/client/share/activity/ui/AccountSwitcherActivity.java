/*
 * Full-screen host for an AccountInsetView under a toolbar, and it closes as soon as an account
 * action reports back. onCreate makes this activity the inset view's selection listener and
 * expands the list. It then installs a title-less toolbar with an up arrow whose clicks go to a
 * NavigationClickListener. onStart logs a screen view, and any result returned from a launched
 * activity reloads the account list.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountActionListener;
import com.yahoo.mobile.client.share.account.util.EventLogger;

public class AccountSwitcherActivity extends AppCompatActivity implements AccountActionListener {

    private Toolbar toolbar;
    private AccountInsetView insetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate AccountInsetView
        setContentView(R.layout.account_switcher_inset_view);
        // The cast relies on the layout placing an AccountInsetView under this id.
        insetView = (AccountInsetView) findViewById(R.id.yahoo_account_inset_view);
        insetView.setAccountSwitchListener(this);
        // The listener is set before refresh, so rows shown by the expand can already report
        // selections.
        insetView.refresh();

        // init toolbar
        toolbar = (Toolbar) findViewById(R.id.account_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventLogger.logScreen("asdk_account_switcher_screen", new EventParams(), 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code, result code and data are all ignored. Every returned result reloads the
        // list, so accounts changed on another screen show up here.
        insetView.reloadAccounts();
    }

    @Override
    public final void onValue(int result) {
        // The result value is not inspected; any account action closes the switcher.
        finish();
    }
}
