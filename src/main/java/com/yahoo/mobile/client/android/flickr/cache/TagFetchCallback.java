/*
 * Result callback for one photo's tag fetch: it clears the photo's pending entry, filters out
 * machine tags, caches the set on success, and posts a TagDeliveryRunnable for each listener that
 * was waiting.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.ui.cover.TagUtils;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;
import java.util.HashSet;

/** Caches fetched tags and delivers them to the waiting listeners */
final class TagFetchCallback implements ResultCallback<String[]> {
    private TagLookup owner;
    private String photoId;
    private PendingRequests pending;

    TagFetchCallback(TagLookup tagLookup, String photoId, PendingRequests items) {
        this.owner = tagLookup;
        this.photoId = photoId;
        this.pending = items;
    }

    @Override
    public final void onResult(String[] returnedTags, FlickrCursor curs, Date fetchedDate, int errorCode) {
        // Remove from pending
        owner.pendingRequests.remove(photoId);
        // Cache result only on success, building new HashSet data
        HashSet basicUITags = new HashSet<String>();
        // On an error nothing is cached, so a later requestTags starts a new fetch, and the
        // listeners still receive an empty set with the error code.
        if (errorCode == 0) {
            if (returnedTags != null && returnedTags.length > 0) {
                for (String curTag : returnedTags) {
                    if (!TagUtils.isMachineTagString(curTag)) {
                        basicUITags.add(curTag);
                    }
                }
            }
            // The cached set is the same instance the listeners receive, so later addTags calls
            // also change the sets they hold.
            owner.cachedTags.put(photoId, basicUITags);
        }
        // Propagate delivery
        for (TagResultListener curListener : this.pending.requests) {
            owner.handler.post(new TagDeliveryRunnable(this, curListener, basicUITags, errorCode));
        }
    }
}
