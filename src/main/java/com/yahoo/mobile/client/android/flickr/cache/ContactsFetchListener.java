/*
 * Loads every pending privacy preference change from the database and posts the list through the
 * queue's handler to a ContactsDeliverTask, which passes it to the callback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class ContactsFetchListener implements DatabaseCallback {
    final ListResultListener callback;
    private PrefsChangeQueue owner;
    ContactsFetchListener(PrefsChangeQueue owner, ListResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public final void onReady(PendingDatabase listener) {
        // With no database the list is null, and it is still delivered.
        List personCards = listener == null ? null : listener.prefsPrivacy.getAll();
        this.owner.handler.post(new ContactsDeliverTask(this, personCards));
    }


}
