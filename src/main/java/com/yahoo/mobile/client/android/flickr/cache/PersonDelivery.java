/*
 * Runnable that PersonLoadListener posts once for each waiting listener, passing the nsid that was
 * looked up, which is null when no person came back, along with the load status.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PersonDelivery implements Runnable {
    private GroupResultListener listener;
    private String nsid;
    private int status;

    PersonDelivery(PersonLoadListener personLoadListener,
            GroupResultListener listener, String nsid, int status) {
        this.listener = listener;
        this.nsid = nsid;
        this.status = status;
    }

    @Override
    public final void run() {
        this.listener.onResult(nsid, status);
    }
}
