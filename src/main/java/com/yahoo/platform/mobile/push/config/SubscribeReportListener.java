package com.yahoo.platform.mobile.push.config;

import android.content.Intent;

/**
 * App token (registered) report listener for internal use
 * @hide
 */
final class SubscribeReportListener implements com.yahoo.platform.mobile.push.config.ReportListener
{
    /**
     * App token result handler
     */
    private SubscribeHandler subscribeHandler;

    /**
     * Report listener construction 
     * @param appTokenHandler app token (may be registered) result handler
     */
    SubscribeReportListener(SubscribeHandler appTokenHandler)
    {
        this.subscribeHandler = appTokenHandler;
    }

    @Override
    public final boolean handleIntent(Intent intent)
    {
        // When a user listener exists, it decides whether the intent is handled, and finishing the
        // entry is left to the caller.
        if (this.subscribeHandler.listener != null)
        {
            return this.subscribeHandler.listener.handleIntent(intent);
        }

        boolean ret = false;
        // With no user listener, the current entry is removed from the cache and the queue, and
        // false lets reportAppToken broadcast the intent.
        this.subscribeHandler.finishCurrent();
        return ret;
    }
}
