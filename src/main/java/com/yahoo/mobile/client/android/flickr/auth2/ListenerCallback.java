/*
 * Lets a listener call be posted as a Runnable: run hands the stored code and payload to the
 * listener's two-argument onResult.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

final class ListenerCallback implements Runnable {
    private ResultListener listener;
    private int code;
    private Object payload;

    ListenerCallback(FlickrApi api, ResultListener listener, int code, Object payload) {
        this.listener = listener;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        this.listener.onResult(this.code, this.payload);
    }
}
