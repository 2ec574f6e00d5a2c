/*
 * Runnable that passes a message to the callback's onAuthError under the same requestId. The
 * message is held in fcCookie and comes from AccountUtils.getErrorMessage for that requestId,
 * looked up with the manager's context. A null callback makes run do nothing, and no result is
 * returned.
 */
package com.yahoo.mobile.client.share.account;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Task that fetches a value for a request id and passes it to the callback
 */
final class CookieFetchTask implements Runnable {

    private AccountManager2 accountManager;
    private int requestId;
    private AuthCallback callback;

    /**
     * Constructor
     * @param accountManager the account manager that owns us
     * @param callback the callback to which the results will be passed
     * @param requestId A requestId mapping the provider to the callback
     */
    CookieFetchTask(AccountManager2 accountManager, AuthCallback callback, int requestId) {
        this.accountManager = accountManager;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        if (callback != null) {
            String fcCookie = AccountUtils.getErrorMessage(accountManager.context, requestId);
            callback.onAuthError(requestId, fcCookie);
        }
    }

}
