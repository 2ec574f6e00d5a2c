/*
 * PhotoCache posts this when a day's photos all resolve from cache, so the callback runs on a
 * later pass of the handler loop.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class PhotoResultNotifier implements Runnable {
    private RequestCallback callback;
    private ContentSource dayList;
    private DateSectionKey day;
    private FlickrPhoto[] photos;

    PhotoResultNotifier(PhotoCache cache, RequestCallback callback, ContentSource dayList,
            DateSectionKey day, FlickrPhoto[] photos) {
        this.callback = callback;
        this.dayList = dayList;
        this.day = day;
        this.photos = photos;
    }

    @Override
    public void run() {
        // On a cache hit the callback always gets a null day list; only the day and the photos are
        // passed.
        callback.onPhotosLoaded(null, day, photos);
    }
}
