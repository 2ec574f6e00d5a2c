package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

/**
 * <p>Callback that receives the result of a request submitted to a
 * {@link com.yahoo.mobile.client.android.flickr.cache.RequestQueue RequestQueue}.</p>
 */
public interface ResultCallback<T> {

    /**
     * <p>Receives the result of a request.</p>
     *
     * @param data the data parsed from the response
     * @param cursor the cursor of the response
     * @param date the date of the response
     * @param status the result code
     */
    void onResult(T data, FlickrCursor cursor, Date date, int status);
}
