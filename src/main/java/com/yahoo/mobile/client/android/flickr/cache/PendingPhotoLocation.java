/*
 * Queued photo location change: an entry id plus a PhotoLocationData that setLocation can replace.
 * Both accessors synchronize on the object, like the inherited id accessors.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingPhotoLocation extends PendingEntry {

    private PhotoLocationData location;

    PendingPhotoLocation(long entryId, PhotoLocationData location) {
        super(entryId);
        this.location = location;
    }

    public synchronized PhotoLocationData getLocation() {
        return location;
    }
    
   public synchronized void setLocation(PhotoLocationData location) {
        this.location = location;
    }
}
