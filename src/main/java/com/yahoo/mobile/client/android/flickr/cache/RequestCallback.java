package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Public callback interface for loading photos based on date
 */
public interface RequestCallback {
    /**
     * dayList is null when the day list is unchanged; photos is null on error and empty when the
     * day has none.
     */
    void onPhotosLoaded(ContentSource dayList, DateSectionKey day,
            FlickrPhoto[] photos);
}
