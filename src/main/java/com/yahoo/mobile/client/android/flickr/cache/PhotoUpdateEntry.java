/*
 * Per-photo-id state shared with PhotoUpdateManager: the listener set, the active flag that
 * addListener checks, and the handle of the queued fetch that removeListener cancels.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class PhotoUpdateEntry
{
    /**
     * Null until addListener queues a fetch, and null again after removeListener cancels it.
     */
    public PhotoLoadHandle pending;
    /**
     * Set to false after a failed fetch. addListener then refuses this id.
     */
    public boolean active;
    public final Set<FlickrPhotoUpdateListener> listeners;

    public PhotoUpdateEntry(final PhotoUpdateManager parent)
    {
        this.active = true;
        this.listeners = new HashSet<FlickrPhotoUpdateListener>();
    }
}
