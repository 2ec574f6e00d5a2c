/*
 * Main-thread counterpart of ApplyPageTask for a successful page with no people. It sets the total
 * and hasMore from the remaining count and takes the same three endings, without touching the
 * list, the cache or pageIndex.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;

final class EmptyPageTask implements Runnable {
    private int count;
    private PersonPageRequest owner;
    private boolean hasMorePages;
    private FlickrRequestTelemetry callback;

    EmptyPageTask(PersonPageRequest scope, int count, boolean hasMorePages, FlickrRequestTelemetry callback) {
        this.owner = scope;
        this.count = count;
        this.hasMorePages = hasMorePages;
        this.callback = callback;
    }

    @Override
    public final void run() {
        owner.adapter.total = this.count + owner.adapter.nsids.size();
        owner.adapter.hasMore = (count > 0);
        // True when the request reported nothing remaining, so the load is marked COMPLETE instead
        // of being continued.
        if (hasMorePages) {
            owner.adapter.state = PreviewAnimationCallback.COMPLETE;
            owner.adapter.loadCount++;
            this.owner.adapter.postChange(false);
        } else if (this.owner.adapter.refreshPending) {
            owner.adapter.state = PreviewAnimationCallback.STOPPED;
            owner.adapter.loadCount++;
            owner.adapter.postChange(false);
        } else {
            owner.adapter.state = PreviewAnimationCallback.LOADING_MORE;
            owner.adapter.mainHandler.postDelayed(new RequeueTask(owner, this.callback), 500L);
        }
    }
}
