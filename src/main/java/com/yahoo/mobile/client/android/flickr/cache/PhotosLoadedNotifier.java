/*
 * Runnable that, when run, passes the updated content source, the date section key and the photo
 * array to the callback's onPhotosLoaded; the cache argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Delivers a load result; the state value is kept but not passed on.
 */
final class PhotosLoadedNotifier implements Runnable {
    private RequestCallback callback;
    private ContentSource dayList;
    private ContentSource updatedDayList;
    private DateSectionKey day;
    private FlickrPhoto[] photos;
    private int state;

    PhotosLoadedNotifier(PhotoCache cache, RequestCallback callback, ContentSource dayList,
            ContentSource updatedDayList, DateSectionKey day,
            FlickrPhoto[] photos, int state) {
        this.callback = callback;
        this.dayList = dayList;
        this.updatedDayList = updatedDayList;
        this.day = day;
        this.photos = photos;
        this.state = state;
    }

    @Override
    public void run() {
        // The callback runs on whichever thread executes this Runnable, and the photos array is
        // passed as stored, not copied.
        callback.onPhotosLoaded(updatedDayList, day, photos);
    }
}
