/*
 * Runnable that asks the cache clear service to stop if it is idle, so that check can be posted or
 * scheduled.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Checks again whether the cache service is idle and may stop.
 */
final class CheckPendingTask implements Runnable {
    private final CacheClearService service;

    CheckPendingTask(CacheClearService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.stopIfIdle();
    }
}
