/*
 * Delivers one finished profile change to one listener on the handler, passing that change's
 * profile and the result code given to completeRequest.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class NotifyProfileTask implements Runnable {
    private ProfileListener listener;
    private PendingSetProfile pending;
    private int errorCode;

    NotifyProfileTask(final ProfileSyncManager profileSyncManager,
                      final ProfileListener profileListener,
                      final PendingSetProfile pendingSetProfile, final int n) {
        this.listener = profileListener;
        this.pending = pendingSetProfile;
        this.errorCode = n;
    }

    @Override
    public final void run() {
        // The code is the upload result, or, after a successful upload with nothing else queued,
        // the reload result passed on by ConfirmCallback.
        this.listener.onSyncComplete(this.pending.profile, this.errorCode);
    }
}
