/*
 * Merges recommendation-feedback submissions. Callers with the same feedback string share one
 * RecommendationFeedbackRequest on a RequestQueue, and their FlagListeners collect in a
 * PendingFeedbackListeners entry keyed by that string. RecommendationCallback later removes the
 * entry and posts a delivery for each listener on the handler. The maps and sets are plain HashMap
 * and HashSet with no locking.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.Map;

public final class RecommendationFeedbackDispatcher {

    final Handler handler;
    /**
     * Feedback string to the listeners waiting on it; RecommendationCallback removes an entry when
     * its request finishes.
     */
    final Map<String, PendingFeedbackListeners> pendingFeedback;
    private final NetworkMonitor networkMonitor;
    private final RequestQueue<RecommendationFeedbackRequest, Void> queue;

    public RecommendationFeedbackDispatcher(final ConnectivityManager cm,
                                             final Handler handler,
                                             final Flickr flickr,
                                             final NetworkMonitor networkMonitor) {
        this.handler = handler;
        pendingFeedback = new HashMap<String, PendingFeedbackListeners>();
        this.networkMonitor = networkMonitor;
        queue = new RequestQueue<RecommendationFeedbackRequest, Void>(cm, handler, flickr, networkMonitor);
        // RecommendationNetworkListener does nothing on network changes; retries on reconnect come
        // from the queue's own listener.
        this.networkMonitor.addListener(new RecommendationNetworkListener(this));
    }

    public final FlagListener addFeedback(final String photoId, final String feedback,
                                           final FlagListener listener) {
        // Lookup uses the feedback string alone as the key, not the photo id.
        PendingFeedbackListeners pending = pendingFeedback.get(feedback);
        if (pending != null) {
            pending.listeners.add(listener);
        } else {
            pending = new PendingFeedbackListeners(this, (byte) 0);
            pendingFeedback.put(feedback, pending);
            pending.listeners.add(listener);
            // The callback gets the same feedback key, so its removal matches the put above.
            queue.enqueue(new RecommendationFeedbackRequest(this, photoId, feedback),
                    new RecommendationCallback(this, feedback, pending));
        }

        // The same listener is returned so the caller can pass it to removeFeedback later.
        return listener;
    }

    public final boolean removeFeedback(final String feedback, final FlagListener listener) {
        final PendingFeedbackListeners pending = pendingFeedback.get(feedback);
        if (pending == null) {
            return false;
        }

        // True only if the listener was in the set; the queued request is not cancelled even when
        // the set becomes empty.
        return pending.listeners.remove(listener);
    }
}
