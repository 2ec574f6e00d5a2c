package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runnable that delivers a string to a callback.
 */
/* package */ class DeferredStringCall implements Runnable {
    /**
     * The list and errorCode arguments are never used in delivery.
     */
    DeferredStringCall(TagFetchListener taglist, StringCallback callback, String key, int errorCode) {
        this.callback = callback;
        this.key = key;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // Only the string is delivered; errorCode is ignored.
        callback.deliver(key);
    }

    private StringCallback callback;
    private String key;
    private int errorCode;
}
