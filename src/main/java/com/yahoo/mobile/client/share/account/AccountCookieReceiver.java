/*
 * Handles the reply to a cookie request broadcast. It reads the cookie named by cookieName from
 * the result extras, opens the account manager's matching latch, and saves a non-empty value
 * through the manager.
 */
package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 * Broadcast receiver to receive cookies from a broadcast
 */
final class AccountCookieReceiver extends BroadcastReceiver {

    private AccountManager2 accountManager;
    private String cookieName;
    private String requestId;

    /*package*/ AccountCookieReceiver(AccountManager2 accountManager, String requestId, String cookieName) {
        super();
        this.accountManager = accountManager;
        this.requestId = requestId;
        this.cookieName = cookieName;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Everything below runs only when requestId is empty; with any requestId set, the
        // broadcast changes nothing.
        if(ValueUtils.isEmpty(requestId)){
            String cookie = getResultExtras(true).getString(this.cookieName);
            // The latch opens before the value is checked, so threads blocked on it, such as
            // ZeroTapBlockRunnable, wake even when no cookie came back.
            if ("fc".equals(cookieName)) {
                accountManager.fcLatch.open();
            } else if ("fsc".equals(cookieName)) {
                accountManager.fscLatch.open();
            }

            if (!ValueUtils.isEmpty(cookie)) {
                accountManager.saveCookie(cookieName,cookie);
            }
        }
    }


}
