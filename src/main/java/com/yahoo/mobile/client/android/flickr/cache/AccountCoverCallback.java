/*
 * Finishes one pending account-cover request once the queue reports back, handing its status code
 * to every listener waiting on it.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class AccountCoverCallback implements ResultCallback {
    private AccountCoverManager manager;
    private SetAccountCoverRequest request;
    private AccountCoverListeners holder;

    AccountCoverCallback(AccountCoverManager manager, SetAccountCoverRequest request, AccountCoverListeners holder) {
        this.manager = manager;
        this.request = request;
        this.holder = holder;
    }

    @Override
    public void onResult(Object result, FlickrCursor cursor, Date timestamp, int code) {
        // Removed before notifying, so a later identical request starts a fresh entry and is sent
        // again rather than joining this finished one.
        manager.requests.remove(request);
        for (FlagListener listener : holder.listeners) {
            // Posting moves each listener call onto the handler's thread; result, cursor and
            // timestamp are not passed on.
            manager.handler.post(new AccountCoverNotifier(this, listener, code));
        }
    }
}
