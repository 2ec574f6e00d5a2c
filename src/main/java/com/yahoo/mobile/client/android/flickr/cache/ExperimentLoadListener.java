package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrExperiment;

import java.util.Date;

/**
 * Finishes one shared experiment load by storing a successful result and notifying every callback
 * waiting on it.
 */
final class ExperimentLoadListener implements ResultCallback {
    private ExperimentCache cache;
    private PendingExperiments pending;

    ExperimentLoadListener(ExperimentCache cache, PendingExperiments pending) {
        this.cache = cache;
        this.pending = pending;
    }

    @Override
    public final void onResult(Object results_obj, FlickrCursor cursor, Date createdAt, int status) {
        FlickrExperiment experiment = (FlickrExperiment) results_obj;

        // Remove self from the list of pending data so incoming requests queue to redo query
        cache.pending = null;

        // If the request was successful, store the result
        if (status == 0) {
            cache.storeResult(experiment, createdAt);
        }
        // Queue up the result in the looper.
        for (ResultListener<FlickrExperiment> listener : pending.listeners) {
            cache.handler.post(new ExperimentDelivery(this, listener, experiment, status));
        }
    }
}
