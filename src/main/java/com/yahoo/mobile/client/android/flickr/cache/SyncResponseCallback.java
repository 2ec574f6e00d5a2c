/*
 * Handles the response to a sent contact change: a conflict or a non-zero status ends the entry at
 * once through finishEntry, with the conflict flag suppressing loader and listener updates, and
 * otherwise the target person is loaded and SyncDoneCallback continues.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class SyncResponseCallback implements ResultCallback {
    final PendingContactEntry entry;
    final ContactManager owner;

    SyncResponseCallback(ContactManager contactManager, PendingContactEntry pendingContactEntry) {
        this.owner = contactManager;
        this.entry = pendingContactEntry;
    }

    @Override
    public final void onResult(Object obj, FlickrCursor flickrCursor, Date date, int i) {
        // The conflict is checked before the status, so a conflicting entry is finished the same
        // way whether or not its request succeeded.
        boolean hasConflict = ContactManager.hasConflict(this.owner, this.entry);
        if (hasConflict || i != 0) {
            ContactManager.finishEntry(this.owner, i, this.entry, hasConflict);
        } else {
            this.owner.personInfoCache.getOrLoad(this.entry.contact.getUserId(), true, new SyncDoneCallback(this));
        }
    }
}
