/*
 * Ends AccountSwitcherActivity with finish() on any click; the clicked view is not looked at.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.view.View;

/**
 * The toolbar's up button closes the account switcher.
 */
final class NavigationClickListener implements View.OnClickListener {

    private final AccountSwitcherActivity activity;

    NavigationClickListener(AccountSwitcherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
