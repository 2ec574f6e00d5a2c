/*
 * Hands a photo set entry's set to a ResultListener when run, always with status code 0; the cache
 * passed to the constructor is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class CallbackRunnable implements Runnable {
    private ResultListener callback;
    private PhotoSetEntry result;
    
    /**
     * Sole constructor.
     *
     * @param cache
     * @param callback
     * @param result
     */
    CallbackRunnable(PhotoSetCache cache, ResultListener callback, PhotoSetEntry result) {
        this.callback = callback;
        this.result = result;
    }
    
    @Override
    public final void run() {
        this.callback.onResult(result.photoSet, 0);
    }
}
