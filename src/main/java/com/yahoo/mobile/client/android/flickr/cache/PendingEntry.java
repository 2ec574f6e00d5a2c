/*
 * Base for queued offline changes, holding a row id whose getter and setter lock the object, so
 * threads see one consistent value.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public class PendingEntry {

    private long entryId;

    public PendingEntry(long entryId) {
        this.entryId = entryId;
    }

    protected synchronized void setEntryId(long entryId) {
        this.entryId = entryId;
    }
    
    public synchronized long getEntryId() {
        return entryId;
    }
}
