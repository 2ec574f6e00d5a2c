/*
 * Runs Flickr requests once per distinct request and fans each result out to every callback
 * registered for it. The pending map holds one RequestState per request; enqueue either joins an
 * existing state or creates one and starts the first attempt through scheduleRetry and execute.
 * ResponseHandler and ResponseRunnable carry the reply back to the handler, where it either calls
 * finish or reschedules through the static helpers with a doubling delay. All map and state
 * changes happen in calls made by the caller or in tasks on the handler, with no locking.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class RequestQueue<K extends FlickrRequest<T>, T> {

    final Handler handler;
    private final Flickr flickr;
    /**
     * Raw map from request to RequestState; keys rely on the request's equals and hashCode, so
     * equal requests share one entry.
     */
    final Map pending;
    /**
     * Also read by ResponseRunnable to attach current network info to failure events.
     */
    ConnectivityManager connectivityManager;
    private final NetworkMonitor listener;

    // Lets the retry task run a queued request now.
    @SuppressWarnings("unchecked")
    static void runRequest(final RequestQueue queue, final FlickrRequest request, final long retryInterval) {
        queue.execute(request, retryInterval);
    }

    // Lets the response task schedule another attempt of a request.
    @SuppressWarnings("unchecked")
    static void rescheduleRequest(final RequestQueue queue, final FlickrRequest request, final long lastInterval) {
        queue.scheduleRetry(request, lastInterval);
    }

    @SuppressWarnings("unchecked")
    public RequestQueue(final ConnectivityManager cm, final Handler handler, final Flickr flickr,
                         final NetworkMonitor listener) {
        this.handler = handler;
        this.flickr = flickr;
        pending = new HashMap<K, RequestState>();
        connectivityManager = cm;
        this.listener = listener;
        // On reconnect this listener posts a sweeper for the queue; execute itself does nothing
        // while offline.
        this.listener.addListener(new NetworkStateListener(this));
    }

    @SuppressWarnings("unchecked")
    public final ResultCallback<T> enqueue(final K request, final ResultCallback<T> resultCallback) {
        // An equal request already pending just gains a callback and makes no new network call.
        RequestState state = (RequestState) pending.get(request);
        if (state != null) {
            state.callbacks.add(resultCallback);
        } else {
            state = new RequestState(this, (byte) 0);
            pending.put(request, state);
            state.callbacks.add(resultCallback);
            // A zero interval runs the first attempt at once with 50 as the interval for any
            // retry.
            scheduleRetry(request, 0);
        }

        return resultCallback;
    }

    @SuppressWarnings("unchecked")
    public final boolean cancel(final K request, final ResultCallback<T> resultCallback) {
        // A null callback is rejected before lookup, so it never empties or removes an entry.
        if (resultCallback == null) {
            return false;
        }
        RequestState state = (RequestState) pending.get(request);
        if (state != null) {
            final boolean wasRegistered = state.callbacks.remove(resultCallback);
            // Dropping the last callback removes the entry, so a later retry finds no state and
            // stops; a reply already in flight still holds its state object.
            if (state.callbacks.size() == 0) {
                pending.remove(request);
            }

            return wasRegistered;
        }

        return false;
    }

    /**
     * Each call waits lastInterval, capped at 5000, then runs with double that as the next
     * interval. Trace: 0 runs now with 50; retries then wait 50, 100, 200 and so on to 3200; next,
     * 6400 is capped to 5000, and every later wait stays 5000.
     */
    private void scheduleRetry(final K request, long lastInterval) {
        if (lastInterval > 5000) {
            lastInterval = 5000;
        }

        final long newInterval = (lastInterval == 0) ? 50 : (lastInterval << 1);

        if (lastInterval == 0) {
            execute(request, newInterval);
        } else {
            handler.postDelayed(new RetryRunnable(this, request, newInterval), lastInterval);
        }
    }

    @SuppressWarnings("unchecked")
    private void execute(final K request, final long retryInterval) {
        // With no connected network the attempt is skipped and the request stays pending with no
        // retry queued; only a later reconnect or enqueue runs it.
        final NetworkInfo NetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (NetworkInfo == null || !NetworkInfo.isConnected()) {
            return;
        }

        final RequestState state = (RequestState) pending.get(request);
        // No state means the request was cancelled or finished; expired true means an attempt is
        // already in flight, so a duplicate retry or sweep does nothing.
        if (state == null || state.expired) {
            return;
        }

        // The first attempt's time is kept across retries; ResponseRunnable measures the 1500 ms
        // limit for codes 105 and 106 from it.
        if (state.timestamp == 0) {
            state.timestamp = SystemClock.elapsedRealtime();
        }

        // Set before sending so ResponseRunnable can tell a live reply from a stale one; it clears
        // the flag when the reply is handled.
        state.expired = true;

        // Passed as the retry flag; when true, a connection or 5xx failure finishes the request
        // instead of rescheduling it.
        final boolean retry = request.shouldCache();
        final long uid = request.execute(flickr, new ResponseHandler(this, flickr, request.getName(), NetworkInfo, 0, request, state, retryInterval, retry));

        // A 0 or -1 from execute means the call did not start: the request finishes at once with
        // code -1, and this event alone passes true as its fourth flag.
        if (uid == 0 || uid == -1L) {
            finish(request, state, null, null, null, -1, new NetworkState(-1, -1, false, true,
                    NetworkInfo));
        }
    }

    final void finish(final FlickrRequest request, final RequestState state, final Date timestamp,
                       final FlickrCursor cursor, final Object result, final int code,
                       final NetworkState event) {
        // Removed before notifying, so any enqueue after this point, including one from a
        // callback, starts a new request.
        pending.remove(request);
        for (final ResultCallback l : state.callbacks) {
            // Callbacks are posted, not called here, so each runs later on the handler with the
            // values captured now.
            handler.post(new ResultNotifier(this, l, result, cursor, timestamp, code));
        }

        // A null event marks success and triggers onRefresh; each failure passes its NetworkState
        // to onEvent.
        if (event == null) {
            listener.onRefresh();
        } else {
            listener.onEvent(event);
        }
    }
}
