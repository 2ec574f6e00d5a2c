/*
 * Second step after a contact request returns status 0 without conflict: when the target's load
 * reports a non-zero status the change is applied to the cached person, and in either case the
 * signed-in user's person is then loaded with an AlbumSyncCallback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class SyncDoneCallback implements ResultListener {
    final SyncResponseCallback owner;

    SyncDoneCallback(SyncResponseCallback syncResponseCallback) {
        this.owner = syncResponseCallback;
    }

    @Override
    public final void onResult(Object obj, int i) {
        if (i != 0) {
            ContactManager.updatePersonCache(this.owner.owner, this.owner.entry.contact);
        }
        this.owner.owner.personInfoCache.getOrLoad(this.owner.owner.userId, true, new AlbumSyncCallback(this));
    }
}
