/*
 * Runnable that gives one listener the nsid of the given person entry, always with status 0 and on
 * whatever thread runs it.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class DeliverPersonTask implements Runnable {
    private GroupResultListener listener;
    private PersonEntry entry;

    DeliverPersonTask(PersonLookupCache personLookupCache, GroupResultListener callback,
            PersonEntry entry) {
        this.listener = callback;
        this.entry = entry;
    }

    @Override
    public final void run() {
        // nsid is read from the entry when this runs, so a change to the entry after posting is
        // what the listener sees.
        this.listener.onResult(entry.nsid, 0);
    }
}
