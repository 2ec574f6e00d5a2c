/*
 * Runnable that ExperimentLoadListener posts once for each waiting listener. It carries the
 * experiment and the status as loaded, so listeners also hear about loads with a non-zero status,
 * whose result was not stored.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrExperiment;

final class ExperimentDelivery implements Runnable {
    private ResultListener listener;
    private FlickrExperiment experiment;
    private int status;

    ExperimentDelivery(ExperimentLoadListener experimentLoadListener,
            ResultListener listener, FlickrExperiment experiment, int status) {
        this.listener = listener;
        this.experiment = experiment;
        this.status = status;
    }

    @Override
    public final void run() {
        this.listener.onResult(experiment, status);
    }
}
