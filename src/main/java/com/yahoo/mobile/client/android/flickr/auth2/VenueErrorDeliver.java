/*
 * Posted to the searcher's main-thread handler, so the owner's listener hears of a failed venue
 * request on the UI thread.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

final class VenueErrorDeliver implements Runnable {
    private VenueSearchTask task;
    private String message;

    VenueErrorDeliver(VenueSearchTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        this.task.owner.listener.onError();
    }
}
