/*
 * Syncs the session of each signed-in account in a set, on whatever thread runs it;
 * ProtectionActivityListener submits it to the shared thread pool when the app comes to the
 * foreground.
 */
package com.yahoo.mobile.client.share.account;

import java.util.Iterator;
import java.util.Set;

/**
 * Runnable to refresh credentials in the background
 */
final class AccountRefreshRunnable implements Runnable {

        private Set subscriptions;
        private AccountManager2 session;

        AccountRefreshRunnable(ProtectionActivityListener listener, Set accounts,
                               AccountManager2 session) {
            this.subscriptions = accounts;
            this.session = session;
        }

        @Override
        public void run() {
            Iterator it = this.subscriptions.iterator();
            while (it.hasNext()) {
                // Elements are cast to AccountInfo and then to AccountSession, so the set must
                // hold AccountSession instances.
                AccountInfo session1 = (AccountInfo) it.next();
                if (session1.isSignedIn()) {
                    this.session.syncSession((AccountSession) session1);
                }
            }
        }
    }
