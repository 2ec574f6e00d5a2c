package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;

public abstract class FetcherPhotoAdapter extends PhotoAdapter {

    public FetcherPhotoAdapter(DiskCacheBackend cacheBackend) {
        super(cacheBackend);
    }

    @Override
    protected final PhotoRange createRange() {
        return new PhotoRange(maxWidth, maxHeight);
    }

    @Override
    public final void reset() {
        // In landscape a row is half the view height, in portrait two fifths of it
        if (height < width) {
            maxHeight = height / 2;
        } else {
            // For example, a height of 1000 gives rows 400 high.
            maxHeight = (height * 2) / 5;
        }
        maxWidth = width;

        // Drops loaded photos and rewinds the offset so fetching restarts from the start.
        if (photos != null) {
            photos.clear();
            photos = null;
        }
        offset = 0;
    }
}
