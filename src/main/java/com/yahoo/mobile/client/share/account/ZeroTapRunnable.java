/*
 * Starts a zero-tap sign-in for one account. It creates an AuthClient and stores it in the
 * manager's sessionMap under the account's yid, replacing any earlier entry. It then starts the
 * client's delegate with remember-me credentials and a ZeroTapBlockRunnable that waits for both
 * cookie latches.
 */
package com.yahoo.mobile.client.share.account;

/**
 * Registers a zero-tap request for the given account
 */
final class ZeroTapRunnable implements Runnable {

    /**
     * Package-private so ZeroTapBlockRunnable can reach the latches.
     */
    final AccountManager2 manager;
    private AccountInfo info;
    private AuthCallback callback;

    ZeroTapRunnable(AccountManager2 manager, AccountInfo info, AuthCallback authCallback) {
        this.manager = manager;
        this.info = info;
        this.callback = authCallback;
    }

    @Override
    public final void run() {
        AuthClient align = new AuthClient(manager.context);

        this.manager.sessionMap.put(info.getYid(), align);

        final LoginCredentials listener = new LoginCredentialsBuilder()
                .setUsername(info.getYid())
                .setRememberMe(true)
                .setLoginType(SignInVariant.ZERO_TAP.toString())
                .build();

        align.delegate.start(listener,callback,new ZeroTapBlockRunnable(this));

    }

}
