package com.yahoo.mobile.client.android.flickr.cache;

final class BatchSendTask implements Runnable
{
    // Input
    final ViewTracker batcher;
    final String[] ids;
    final int attempt;
    final int delay;

    BatchSendTask(final ViewTracker batcher, final String[] ids,
            final int attempt, final int delay)
    {
        this.batcher = batcher;
        this.ids = ids;
        this.attempt = attempt;
        this.delay = delay;
    }

    @Override
    public final void run()
    {
        if (this.batcher.networkInfo == null || ! this.batcher.networkInfo.isConnected())
        {
            // While offline the send is retried with a longer delay. attempt counts the tries
            // and is passed to telemetry as attempt.
            this.batcher.sendWithBackoff(this.ids, this.attempt + 1, this.delay);
            return;
        }
        
        // Send data.
        batcher.flickr.photoAddViews(ids, new BatchSendCallback(this, batcher.flickr,
                "FlickrPhotoAddViews", batcher.networkInfo, this.attempt));
    }
}
