/*
 * A runnable that passes its key string to a StringCallback through deliver when the handler runs
 * it; the cache argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class SetStringTask implements Runnable {
    private StringCallback callback;
    private String key;

    SetStringTask(AlbumGuestPassCache profileCache2, StringCallback callback, String key) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        callback.deliver(key);
    }
}
