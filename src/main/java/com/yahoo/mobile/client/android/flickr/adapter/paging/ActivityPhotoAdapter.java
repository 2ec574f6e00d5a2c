/*
 * Flattens the activities read from a wrapped backend into one list of photos, with one entry per
 * photo id. buildIndex walks activities from index 0 until getItem returns null, and for each
 * entry records its activity and its slot in that activity's photo id list. getFilePath and
 * getEntry resolve an entry through that index. getEntry serves photos from the photo cache and,
 * on a miss, starts a load whose callback reports the entry as updated. onProgress rebuilds the
 * index before forwarding each backend change, so observers see sizes and entries that match the
 * new activities.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.CacheStore;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;

/**
 * {@link DiskCacheBackend} adapter that lists the photos of the activities held by a backing
 * {@link DiskCacheBackend}.
 */
public class ActivityPhotoAdapter extends DelegatingAdapter implements EditorCallback {

    private static final String TAG = "af";
    private final CacheStore<FlickrPhoto> photoCache;
    /**
     * Maps each entry position to an (activity, photo slot) pair; its size is the adapter size,
     * and onProgress rebuilds it.
     */
    private final ArrayList<PhotoIndex> photoIndexes = new ArrayList<PhotoIndex>();
    private final int maxPhotosPerActivity;

    /**
     * Ctor.
     *
     * @param name name of cache.
     * @param fetcher Source to pull activities from.
     * @param photoCache Underlying photo cache is populated or served from.
     * @param maxPhotosPerActivity Max limit of photos to read per activity.
     * @param handler Handler used for delivering updates to a {@link EditorCallback}.
     */
    public ActivityPhotoAdapter(String name, DiskCacheBackend<FlickrActivity> fetcher,
            CacheStore<FlickrPhoto> photoCache, int maxPhotosPerActivity, Handler handler) {
        super(name, fetcher, handler);
        if (photoCache == null) {
            throw new IllegalArgumentException("cache by id should not be null");
        }
        if (fetcher == null) {
            throw new IllegalArgumentException("fetcher should not be null");
        }

        this.photoCache = photoCache;
        this.maxPhotosPerActivity = maxPhotosPerActivity;
        // The index is built here so size is valid before any observer registers or any progress
        // arrives.
        buildIndex(0);
    }

    @Override
    public final int size() {
        return photoIndexes.size();
    }

    // Scan through all the activities and build a map of (photoPos -> activityIdx).
    private void buildIndex(int activityIdx) {
        while (true) {
            FlickrActivity a = (FlickrActivity) getItem(activityIdx);
            // A null activity stops the scan, so activities after it are not indexed.
            if (a == null) break;

            String[] pids = a.getPhotoIdList();
            if (pids != null) {
                for (int i = 0; i < pids.length; ++i) {
                    // A negative limit turns off the per-activity cap.
                    if (maxPhotosPerActivity >= 0 && i > maxPhotosPerActivity) break;
                    photoIndexes.add(new PhotoIndex(activityIdx, i));
                }
            }

            ++activityIdx;
        }
    }

    @Override
    protected final int getActivityIndex(int entryIdx) {
        PhotoIndex pi = getPhotoIndex(entryIdx);
        // Returning -1 makes DelegatingAdapter.remove ignore the call.
        return pi != null ? pi.activityIndex : -1;
    }

    @Override
    public final String getFilePath(int entryIdx) {
        PhotoIndex pi = getPhotoIndex(entryIdx);
        if (pi == null) return null;
        FlickrActivity a = (FlickrActivity) getItem(pi.activityIndex);
        if (a == null) return null;
        String[] pids = a.getPhotoIdList();
        if (pids == null) {
            return null;
        }

        // Returns null when the activity's id list has become shorter than the slot recorded when
        // the index was built.
        return pids.length <= pi.photoIndex ? null : pids[pi.photoIndex];
    }

    private PhotoIndex getPhotoIndex(int entryIdx) {
        if (entryIdx < 0 || entryIdx >= photoIndexes.size()) return null;
        return photoIndexes.get(entryIdx);
    }

    @Override
    public final void onProgress(DiskCacheBackend source, boolean changed, int startAdapterPos,
                                 int count, int lastChangeKind) {
        // The list is cleared first because buildIndex only appends; without this, entries would
        // be duplicated on every progress event.
        photoIndexes.clear();
        buildIndex(0);
        super.onProgress(source, changed, startAdapterPos, count, lastChangeKind);
    }

    @Override
    public final Object getEntry(int entryIdx) {
        String pid = getFilePath(entryIdx);
        if (pid == null) return null;
        FlickrPhoto p = photoCache.get(pid);
        if (p == null) {
            // On a miss this returns null now; the callback keeps entryIdx and reports an UPDATE
            // for it when the photo arrives.
            photoCache.getOrLoad(pid, false, new ActivityPhotoCallback(this, entryIdx));
        }
        return p;
    }
}
