/*
 * Posted to the lookup's handler by TagFetchCallback, once per waiting listener; it hands over the
 * filtered tag set and the fetch's result code, where 0 means success.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;

/** Delivers fetched tags and the result code to a listener */
final class TagDeliveryRunnable implements Runnable {
    private TagResultListener listener;
    private HashSet tags;
    private int resultCode;

    TagDeliveryRunnable(TagFetchCallback parent, TagResultListener contactListener, HashSet basicUITags, int resultCode) {
        this.listener = contactListener;
        this.tags = basicUITags;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        listener.onTagsLoaded(tags, resultCode);
    }
}
