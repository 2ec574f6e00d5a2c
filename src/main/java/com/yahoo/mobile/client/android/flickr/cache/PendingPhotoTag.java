/*
 * Queued person-tag change: an entry id with a replaceable PersonTagAction. Its getter and setter
 * lock the object, just like the inherited id accessors.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingPhotoTag extends PendingEntry {

    private PersonTagAction tag;

    PendingPhotoTag(long entryId,  PersonTagAction tag) {
        super(entryId);
        this.tag = tag;
    }

    public synchronized PersonTagAction getTag() {
        return tag;
    }
    
   public synchronized void setTag(PersonTagAction tag) {
        this.tag = tag;
    }
}
