/*
 * Runnable that starts the account manager's prefetch on whatever thread runs it; it keeps only
 * the manager it was created with.
 */
package com.yahoo.mobile.client.share.account;

/**
 * Refreshes the accounts of the account manager.
 */
final class AccountRefreshTask implements Runnable {

    private AccountManager2 accountManager;

    /**
     * Creates a new account refresh request
     * @param accountManager the manager which to use
     */
    AccountRefreshTask(AccountManager2 accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public final void run() {
        accountManager.startPrefetch();
    }

}
