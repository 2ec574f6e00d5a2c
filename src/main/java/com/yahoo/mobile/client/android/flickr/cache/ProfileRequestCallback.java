/*
 * Handles the network result of one profile upload: on success with nothing else queued, it
 * reloads the profile first through ConfirmCallback; otherwise it completes the request at once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class ProfileRequestCallback implements ResultCallback {
    final ProfileSyncManager manager;
    final PendingSetProfile pending;

    ProfileRequestCallback(final ProfileSyncManager profileSyncManager,
                           final PendingSetProfile pendingSetProfile) {
        this.manager = profileSyncManager;
        this.pending = pendingSetProfile;
    }

    @Override
    public final void onResult(final Object o,
                               final FlickrCursor flickrCursor,
                               final Date date,
                               final int n) {
        // True when the queue holds any entry not equal to this one; for example, queue [A, B]
        // with A finishing gives true, so A completes at once, with no reload and no listener
        // notification.
        boolean superseded = this.manager.hasOtherPending(this.pending);
        // on success with nothing else queued, reload the profile before finishing
        if (!superseded && n == 0) {
            // Returning here leaves pendingRequest set, so no other change is sent until
            // ConfirmCallback calls completeRequest.
            this.manager.profileCache.getOrLoad(this.manager.key, true, new ConfirmCallback(this));
            return;
        }
        this.manager.completeRequest(n, this.pending, superseded);
    }
}
