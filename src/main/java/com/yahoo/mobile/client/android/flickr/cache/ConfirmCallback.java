/*
 * Finishes a profile request after the profile cache reload that follows a successful upload, then
 * hands off to completeRequest.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ConfirmCallback implements ResultListener {
    private ProfileRequestCallback callback;

    ConfirmCallback(final ProfileRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Object o, final int n) {
        // A non-zero reload result drops the cached profile entry for the manager's user key.
        if (n != 0) {
            callback.manager.profileCache.invalidate(callback.manager.key);
        }
        // Superseded is checked again here, so a change enqueued during the reload still stops the
        // listener notification for this entry.
        callback.manager.completeRequest(n, callback.pending,
                callback.manager.hasOtherPending(callback.pending));
    }
}
