/*
 * Telemetry callback for one batched photo-view send. Success goes straight to the base telemetry.
 * A failure first re-queues the same ids through the tracker's back-off, with the attempt count
 * raised by one.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class BatchSendCallback extends FlickrRequestTelemetry
{
    // Runtime
    private BatchSendTask task;

    BatchSendCallback(final BatchSendTask task, final Flickr flickr,
            final String name, final NetworkInfo info, final int attempt)
    {
        super(flickr, name, info, attempt);
        this.task = task;
    }

    @Override
    protected final int onSuccess()
    {
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(final int errorCode)
    {
        final ViewTracker tracker = this.task.batcher;
        // Passing the task's delay makes the retry wait that long and record twice that value,
        // capped at one minute.
        tracker.sendWithBackoff(this.task.ids, this.task.attempt + 1, this.task.delay);
        
        return super.onFailure(errorCode);
    }
}
