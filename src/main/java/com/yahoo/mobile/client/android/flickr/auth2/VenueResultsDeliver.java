/*
 * Runs on the searcher's main-thread handler and hands the parsed venue list to the listener of
 * the searcher that owns the task.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import java.util.List;

final class VenueResultsDeliver implements Runnable {
    private VenueSearchTask task;
    private List venues;

    VenueResultsDeliver(VenueSearchTask task, List venues) {
        this.task = task;
        this.venues = venues;
    }

    @Override
    public final void run() {
        this.task.owner.listener.onVenues(this.venues);
    }
}
