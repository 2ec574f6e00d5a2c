/*
 * Runnable posted by the guest pass fetch listener that hands one fetched url, possibly null after
 * a failure, to one waiting string callback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class GuestPassNotifier implements Runnable {

    private StringCallback listener;
    private String url;
    private int status;

    GuestPassNotifier(GuestPassFetchListener caller, StringCallback listener, String url, int status) {
        this.listener = listener;
        this.url = url;
        this.status = status;
    }

    @Override
    public final void run() {
        listener.deliver(url);
    }
}
