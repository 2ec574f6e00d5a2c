package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runnable that delivers a string to a callback.
 */
/* package */ class DeferredStringCall implements Runnable {
    /**
     * The list and position arguments are never used in delivery.
     */
    DeferredStringCall(TagFetchListener taglist, StringCallback callback, String key, int position) {
        this.callback = callback;
        this.key = key;
        this.position = position;
    }

    @Override
    public void run() {
        // Only the string is delivered; position is ignored.
        callback.deliver(key);
    }

    private StringCallback callback;
    private String key;
    private int position;
}
