/*
 * Finishes a preference entry after its group reload: a non-zero error evicts the key from the
 * group cache, then the queue finishes the entry with code 0 and a fresh duplicate check.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ShareErrorCallback implements ResultListener {
    private ShareRetryCallback callback;
    private String key;

    ShareErrorCallback(ShareRetryCallback callback, String key) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void onResult(Object value, int errorCode) {
        if (errorCode != 0) {
            callback.queue.groupCache.evict(key);
        }
        callback.queue.finish(0, callback.entry, callback.queue.hasDuplicate(callback.entry));
    }
}
