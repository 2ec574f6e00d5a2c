/*
 * A lazily created singleton that hands out non-negative int tags from a synchronized counter.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrHelper {
    private static FlickrHelper instance;

    private int counter;

    private FlickrHelper() {
        counter = 0;
    }

    public synchronized static FlickrHelper getInstance() {
        if (instance == null) {
            instance = new FlickrHelper();
        }

        return instance;
    }

    public synchronized int generateTag() {
        int tag = counter++;

        // After Integer.MAX_VALUE is returned, counter wraps negative and is reset to 0.
        if (counter < 0) {
            counter = 0;
        }

        return tag;
    }
}
