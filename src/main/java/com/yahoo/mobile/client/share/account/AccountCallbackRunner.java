package com.yahoo.mobile.client.share.account;

/**
 * Notifies a login listener of a completed login and clears the manager's
 * listener if it is the one that was notified.
 */
final class AccountCallbackRunner implements Runnable {

    private AuthCallback callback;

    private boolean success;

    private String email;

    private AccountManager2 owner;

    /**
     * @param owner the manager holding the current login listener
     * @param callback the listener to notify
     * @param success selects which of the listener's callbacks is invoked
     * @param email the account
     */
    AccountCallbackRunner(
            AccountManager2 owner,
            AuthCallback callback,
            boolean success,
            String email) {
        this.owner = owner;
        this.callback = callback;
        this.success = success;
        this.email = email;
    }

    @Override
    public final void run() {
        // A null listener makes the whole run a no-op, so the manager's listener is left
        // untouched.
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onToken(email);

        } else {
            callback.onRedirect(email);
        }
        // Identity comparison: the manager's listener is cleared only if it is still the instance
        // just notified, so a listener registered since this runner was created survives.
        if (callback == owner.getSignInCallback()) {
            owner.clearSignInCallback();
        }
    }
}
