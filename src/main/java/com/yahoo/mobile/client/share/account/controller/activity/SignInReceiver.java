/*
 * A receiver bound to one manage-accounts screen that brings the screen's list up to date when it
 * receives a broadcast.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * While the manage-accounts screen is started, an account signed in elsewhere (the signed-in
 * broadcast) shows up in its list at once.
 */
final class SignInReceiver extends BroadcastReceiver {
    private final ManageAccountsListActivity activity;

    SignInReceiver(ManageAccountsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while the screen is finishing are ignored. Otherwise the progress
        // indicator is hidden before the adapter is refreshed.
        if (!activity.isFinishing()) {
            activity.hideProgress();
            activity.adapter.refresh();
        }
    }
}
