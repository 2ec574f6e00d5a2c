/*
 * Runnable that hands the url of an existing guest pass entry to one string callback. The cache
 * passed to the constructor is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class GuestPassDelivery implements Runnable {

    private StringCallback listener;
    private GuestPassEntry entry;

    GuestPassDelivery(PhotoStringCache cache, StringCallback listener, GuestPassEntry entry) {
        this.listener = listener;
        this.entry = entry;
    }

    @Override
    public final void run() {
        listener.deliver(entry.url);
    }

}
