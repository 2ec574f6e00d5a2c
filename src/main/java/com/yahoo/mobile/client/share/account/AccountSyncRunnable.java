/*
 * Walks the accounts of an AccountManager3 and asks each signed-in one that lacks a space ID or a
 * device ID to refresh its credentials. A null manager or an empty account set ends the run at
 * once.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.Iterator;
import java.util.Set;

/**
 * Refreshes the credentials of signed-in accounts that lack a space ID or device ID.
 */
public final class AccountSyncRunnable implements Runnable {

    private AccountManager3 session;

    public AccountSyncRunnable(AccountManager3 session) {
        this.session = session;
    }

    @Override
    public void run() {
        if (this.session == null) {
            return;
        }
        final Set<AccountInfo> subscriptions = this.session.getAccounts();
        if (ValueUtils.isEmpty(subscriptions)) {
            return;
        }
        Iterator<AccountInfo> it = subscriptions.iterator();
        while (it.hasNext()) {
            AccountInfo next = it.next();
            // An account that is signed out, or that has both IDs, is skipped.
            if (next.isSignedIn()
                    && (ValueUtils.isEmpty(next.getSpaceId())
                        || ValueUtils.isEmpty(next.getDeviceId()))) {
                next.refreshCredentials();
            }
        }
    }
}
