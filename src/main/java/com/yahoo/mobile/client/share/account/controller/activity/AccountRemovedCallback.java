/*
 * Waits out a sign-out started from the info screen. On every change it reads the activity's
 * account again, and a null or signed-out account hides the loading indicator and finishes the
 * screen.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.share.account.AccountInfo;

/**
 * After a sign-out from the account info screen, closes the screen once the account is no longer
 * signed in.
 */
final class AccountRemovedCallback extends com.yahoo.mobile.client.share.account.ChangeCallback {
    private final AccountInfoActivity activity;

    AccountRemovedCallback(AccountInfoActivity activity) {
        super(new Handler(Looper.getMainLooper()));
        this.activity = activity;
    }

    @Override
    protected final void onUpdate(int changeType) {
        AccountInfo account = activity.account;
        // A change that leaves the account signed in is ignored, so the screen stays on its
        // loading state until a later change.
        if (!activity.isFinishing() && (account == null || !account.isSignedIn())) {
            activity.hideLoading();
            activity.finish();
        }
    }
}
