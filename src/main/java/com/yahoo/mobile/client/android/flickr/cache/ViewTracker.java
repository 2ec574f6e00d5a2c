package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.analytics.UserProperties;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.LinkedList;
import java.util.List;

/**
 * Batches viewed photo ids and sends them while connected, within about a minute of queueing, or
 * at once when 500 are waiting.
 */
public final class ViewTracker
{
    private List<String> pendingIds;
    private final Handler handler;

    boolean scheduled;
    final Flickr flickr;

    /**
     * Set only by the network listener. It stays null until the first network change, so nothing
     * is sent before then.
     */
    NetworkInfo networkInfo;

    public ViewTracker(final ConnectivityManager cm, final Handler thread,
            final Flickr flickr, final NetworkMonitor monitor)
    {
        this.pendingIds = new LinkedList<String>();
        this.handler = thread;
        this.flickr = flickr;

        final NetworkListener listener = new BatcherNetworkListener(this, monitor);
        monitor.addListener(listener);
    }

    public final void flush()
    {
        flushIfConnected();
    }

    public final void enqueue(final String photoId)
    {
        // Don't track more than 500 ids
        if (this.pendingIds.size() < 500)
        {
            // Ids past the 500th are dropped, but the view is still counted in the analytics
            // below.
            this.pendingIds.add(photoId);
        }
        scheduleFlush();

        // Update the user analytics.
        UserProperties.recordPhotosViewed(1);
    }

    final void scheduleFlush()
    {
        if (this.pendingIds.size() >= 500)
        {
            // Flush immediately if we have at least 500 ids
            flushIfConnected();
        }
        else
        {
            // Otherwise, flush within the next minute
            if ( ! this.scheduled)
            {
                // The scheduled flag keeps at most one delayed flush task pending.
                this.scheduled = true;
                this.handler.postDelayed(new BatcherFlushTask(this), 1000 * 60);
            }
        }
    }

    final void flushIfConnected()
    {
        if (this.pendingIds.size() == 0)
        {
            return;
        }

        // If no network, do nothing. We will try again once there is network
        if (this.networkInfo == null || ! this.networkInfo.isConnected())
        {
            return;
        }

        // Copy the current pending ids for sending
        final String[] current = new String[this.pendingIds.size()];
        // The ids are copied into an array and the list is replaced, so ids enqueued during a send
        // start a new batch.
        this.pendingIds.toArray(current);

        // Reset the pending ids list
        this.pendingIds = new LinkedList<String>();

        // Attempt the call immediately with back-off.
        sendWithBackoff(current, 0, 0);
    }

    final void sendWithBackoff(final String[] current, final int attempt, final int oldDelay)
    {
        // Send immediately, or after some backoff
        int delay;
        // Waits between attempts run 0, 200, 400, 800 ms and so on, doubling up to a cap of 60000
        // ms.
        if (oldDelay == 0)
        {
            delay = 200;
        }
        else
        {
            delay = oldDelay * 2;
            if (delay > 1000 * 60)
            {
                delay = 1000 * 60;
            }
        }
        // The task is posted after oldDelay and carries the next delay for any retry it needs.
        handler.postDelayed(new BatchSendTask(this, current, attempt, delay), oldDelay);
    }
}
