/*
 * Completion handler for a date section fetch started by DateModeAdapter.getPhoto; it updates the
 * owner's package-visible index, counters and pending map directly.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.RequestCallback;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.List;

/**
 * Callback for a section fetch started by {@link DateModeAdapter}.
 *
 * @see DateModeAdapter
 */
final class DateBucketCallback implements RequestCallback {
    private DateModeAdapter owner;
    private int position;

    DateBucketCallback(DateModeAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onPhotosLoaded(ContentSource data, DateSectionKey key, FlickrPhoto[] photos) {
        // The diff against the current index picks the case. A non-empty result replaces the
        // index, raises both counters (read back through getHitCount and getMissCount) and sends
        // observers a full RESET. Otherwise the photos are reported as inserted at the requested
        // position.
        List<RecordingCallbacks> loaded = data == null ? null : data.diff(owner.dateIndex);
        if (loaded != null && !loaded.isEmpty()) {
            owner.dateIndex = data;
            ++owner.loadedPages;
            ++owner.loadedItems;
            owner.notifyObservers(true, 0, 0, ChangeKind.RESET);
        } else if (photos != null) {
            owner.notifyObservers(false, position, photos.length, ChangeKind.INSERT);
            ++owner.loadedPages;
        }
        // The key is removed in every case, so a later getPhoto for it may start a new fetch.
        owner.pendingFetches.remove(key);
    }
}
