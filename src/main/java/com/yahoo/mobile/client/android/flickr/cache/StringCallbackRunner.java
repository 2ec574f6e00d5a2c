package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Notifies a listener with a key, allowing us to post to a Handler
 */
final class StringCallbackRunner implements Runnable {
    private StringListener callback;
    private String key;

    /**
     * The cc argument is not kept; only the listener and key are held until run.
     */
    StringCallbackRunner(PhotoInfoCache cc, StringListener cb, String k) {
        callback = cb;
        key = k;
    }

    @Override
    public final void run() {
        callback.onChanged(key);
    }
}
