/*
 * Delivers the list read by ContactsFetchListener to that listener's callback when the owning
 * queue's handler runs this task.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class ContactsDeliverTask implements Runnable {
    private List contacts;
    private ContactsFetchListener parent;
    ContactsDeliverTask(ContactsFetchListener listener, List contacts) {
        this.parent = listener;
        this.contacts = contacts;
    }

    public final void run() {
        // The list is null when no database was available.
        this.parent.callback.onListLoaded(this.contacts);
    }
}
