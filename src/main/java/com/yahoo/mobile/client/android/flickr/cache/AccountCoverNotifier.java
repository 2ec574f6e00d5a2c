/*
 * Runnable posted by AccountCoverCallback that, when the handler runs it, passes the request's
 * status code to one listener's onFlagProgress.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class AccountCoverNotifier implements Runnable {
    private FlagListener listener;
    private int code;

    AccountCoverNotifier(AccountCoverCallback callback, FlagListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        this.listener.onFlagProgress(this.code);
    }
}
