/*
 * Clears the cached data of one account session when the account-modified broadcast arrives. The
 * session is found through the intent's yid extra in the account manager built from the
 * application context.
 */
package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Account changed intent
 */
public class AccountChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ("com.yahoo.android.account.modified".equals(intent.getAction())) {
            final String yid = intent.getStringExtra("yid");
            // A yid with no matching account gives null, and the check below skips it.
            final AccountSession session = (AccountSession) ((AccountManager2) AccountManager2.getInstance(context
                    .getApplicationContext())).getAccount(yid);
            if (session != null) {
                session.resetCache();
            }
        }
    }
}
