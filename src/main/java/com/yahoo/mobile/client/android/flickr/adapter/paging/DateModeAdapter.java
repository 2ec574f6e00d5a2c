package com.yahoo.mobile.client.android.flickr.adapter.paging;

import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.RequestCallback;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.HashMap;

/**
 * {@link com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend} implementation
 * listing photos grouped into date sections.
 *
 * @see DateBucketCallback
 * @see DateFeedCallback
 */
public final class DateModeAdapter extends BaseLazyAdapter {

    int loadedPages;
    int loadedItems;
    ContentSource dateIndex;
    private final FlickrDataHub dataHub;
    private Flickr.DateMode dateMode;
    HashMap<DateSectionKey, PendingFetch> pendingFetches = new HashMap<DateSectionKey, PendingFetch>();

    public DateModeAdapter(String name, FlickrDataHub dataHub, Flickr.DateMode dateMode, Handler handler) {
        super(name, handler);
        this.dataHub = dataHub;
        this.dateMode = dateMode;
        // The index load starts in the constructor; size() is 0 and getPhoto returns null until
        // DateFeedCallback sets the index.
        this.dataHub.cameraRollCache.subscribe(this.dateMode, false, false, new DateFeedCallback(this));
    }

    @Override
    public final int size() {
        if (dateIndex == null) return 0;
        return dateIndex.getBaseIndex();
    }

    @Override
    public final int maxSize() {
        return size();
    }

    @Override
    public final boolean isFull() {
        return false;
    }

    @Override
    public final String getFilePath(int index) {

        FlickrPhoto p = getPhoto(index);
        if (p == null) return null;

        return p.getId();
    }

    @Override
    public final Object getEntry(int index) {
        return getPhoto(index);
    }

    /**
     * Gets a photo corresponding to the position specified in {@code index}. The section holding
     * {@code index} and the position within that section are found by walking the section sizes;
     * a fetch of the section is started if the photo is not loaded yet.
     *
     * @param index Position to retrieve photo from.
     * @return FlickrPhoto photo model from that position (if any).
     */
    private FlickrPhoto getPhoto(int index) {

        if (dateIndex == null) return null;

        // Stays -1 for an index out of range, and that -1 is still passed to keyAt.
        int position = -1, keyIdx = -1; // If index in wrong bounds the section stays -1
        if (index >= 0 && index < dateIndex.getBaseIndex()) {

            int calc = 0;
            for (int i = 0; i< dateIndex.size(); i++) {

                // The first section whose running end passes index holds it. With sizes 3 and 5,
                // index 4 gives section 1.
                if (calc + dateIndex.indexAt(i) > index) {
                    keyIdx = i; // We have our section!
                    break;
                }

                calc += dateIndex.indexAt(i); // Adds elements count as index
            }
        }

        // Position within the section, computed without the bounds check
        int calc = 0;
        // With the same sizes, index 4 gives position 4 - 3 = 1.
        for (int i = 0; i < dateIndex.size(); i++) {
            if (calc + dateIndex.indexAt(i) > index) {
                position = index - calc;
                break;
            }
            calc += dateIndex.indexAt(i);
        }

        DateSectionKey key = dateIndex.keyAt(keyIdx);

        FlickrPhoto photo = dataHub.photoCache.getPhoto(dateMode, key, 0, position);

        // At most one fetch runs per section key; later misses in that section return null until
        // it finishes.
        if (photo == null && !pendingFetches.containsKey(key)) {

            dataHub.photoCache.removeEntry(dateMode, key, 0);

            // The callback keeps the index of the first miss only, and that position is used for
            // any insert notification.
            DateBucketCallback callback = new DateBucketCallback(this, index);
            RequestCallback fetch = dataHub.photoCache.requestPhotos(dateIndex, dateMode, key, false, callback);
            pendingFetches.put(key, new PendingFetch(dateIndex, fetch));
        }

        return photo;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void close() {
    }

    @Override
    public final boolean isClosed() {
        return false;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final void remove(int index) {
        throw new UnsupportedOperationException("Cannot remove items.");
    }

    @Override
    public final int getHitCount() {
        // These count successful section loads, so tryEdit can tell whether observers missed any.
        return loadedPages;
    }

    @Override
    public final int getMissCount() {
        return loadedItems;
    }

    @Override
    protected final void onObserversEmpty() {
        // Every running fetch is cancelled with the content source it was started with.
        for (DateSectionKey key : pendingFetches.keySet()) {
            PendingFetch pf = pendingFetches.get(key);
            dataHub.photoCache.cancelRequest(pf.dateIndex, dateMode, key, 0, pf.callback);
        }
        pendingFetches.clear();
    }

}
