/*
 * Runnable that cancels the account notification keyed by the yid's notification id and then
 * clears that account's stored push token; PushNotificationHandler posts it with a delay equal to
 * an auth notification's remaining lifetime.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;

import com.yahoo.mobile.client.share.account.ui.AccountNotification;

public final class ClearNotificationTask implements Runnable {
    private AccountManager3 accountManager;
    private final String yid;
    private Context context;

    public ClearNotificationTask(Context context, AccountManager3 accountManager, String yid) {
        this.accountManager = accountManager;
        this.yid = yid;
        this.context = context;
    }

    @Override
    public final void run() {
        AccountNotification.cancelNotification(context, AccountNotification.getNotificationId(yid));
        // The cast requires the manager to return an AccountSession for this yid.
        AccountSession account = (AccountSession) accountManager.getAccount(yid);
        account.clearPushToken();
    }
}
