/*
 * Refreshes the account info screen's header each time the account reports a change, and skips the
 * update once the activity is finishing.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.share.account.ChangeCallback;

/**
 * Shows the account's new name and email on the account info screen when the account changes.
 */
final class AccountInfoCallback extends ChangeCallback {
    private final AccountInfoActivity activity;

    AccountInfoCallback(AccountInfoActivity activity) {
        // Hands ChangeCallback a handler bound to the main thread's looper, the UI thread that the
        // header views live on.
        super(new Handler(Looper.getMainLooper()));
        this.activity = activity;
    }

    @Override
    protected final void onUpdate(int changeType) {
        if (!activity.isFinishing()) {
            activity.updateAccountHeader();
        }
    }
}
