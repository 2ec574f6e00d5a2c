/*
 * Keeps preference updates in an in-memory list that mirrors a database table and sends them one
 * at a time. The first call to enqueue, findRequest or processQueue moves state from idle to
 * loading and starts a database fetch; without a database, state goes straight to ready.
 * processQueue sends the head entry only when ready and when no callback is pending. finish then
 * removes that head, hands the entry to the database, notifies listeners and posts the next round.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/** A durable queue of user preference updates (such as a group's batching in the feed) sent to Flickr. */
public class PreferenceUpdateQueue {
    static {
        // This only loads the class name; the result is not used.
        PreferenceUpdateQueue.class.getName();
    }

    final RequestQueue<FlickrUserPreferenceRequest, Void> requestQueue;
    /**
     * Listeners are only reached through tasks posted on the handler, never called directly here.
     */
    final Set<PreferenceUpdateQueueListener> listeners;
    /**
     * Processed strictly from the head; finish always removes index 0.
     */
    final LinkedList<UserPreferenceEntry> pending;
    final DatabaseExecutor database;
    final GroupCache groupCache;
    final Handler handler;
    /**
     * The order of modes is one, two, three: idle, loading, ready.
     */
    int state = PreferenceUpdateQueueState.MODE_ONE;
    /**
     * Set by processQueue and cleared by finish; while it is set, processQueue starts nothing.
     */
    ResultCallback<Void> pendingCallback;
    FlickrUserPreferenceRequest currentRequest;

    public PreferenceUpdateQueue(
            ConnectivityManager connectivityManager,
            Handler handler,
            Flickr api,
            NetworkMonitor networkMonitor,
            DatabaseExecutor database,
            GroupCache groupCache) {
        this.handler = handler;
        this.database = database;
        this.groupCache = groupCache;
        listeners = new HashSet<>();
        pending = new LinkedList<>();
        requestQueue = new RequestQueue<>(connectivityManager, handler, api, networkMonitor);
        // The listener's methods have empty bodies, so network changes do not trigger processing.
        networkMonitor.addListener(new ShareNetworkListener(this, networkMonitor));

        // Get started
        this.handler.post(new ShareStartTask(this));
    }

    /**
     * Adds a share request to the queue.
     *
     * @param request the request
     * @return always true
     */
    public final boolean enqueue(ShareRequest request) {
        updateState();
        // Created with id 0 and appended at the tail, so it is sent after everything already
        // pending.
        UserPreferenceEntry entry = new UserPreferenceEntry(0, request);
        pending.add(entry);
        if (this.database != null) {
            // The database write runs apart from the in-memory add and processing does not wait
            // for it.
            this.database.runOnDatabase(new ShareAddedCallback(this, entry));
        }
        // Processing is posted rather than run inline, and because it is posted before the
        // notifications it runs ahead of them on the handler.
        handler.post(new ShareRefreshTask(this));

        // Notify
        for (PreferenceUpdateQueueListener listener : listeners) {
            handler.post(new NotifyShareTask(this, listener, request));
        }

        return true;
    }

    /** Initialize the queue from the database if needed. */
    final void updateState() {
        // The load starts only from mode one; further calls while loading do nothing.
        if (database != null && state == PreferenceUpdateQueueState.MODE_ONE) {
            state = PreferenceUpdateQueueState.MODE_TWO;
            database.runOnDatabase(new FetchShareCallback(this));
        } else if (database == null) {
            // Without a database there is nothing to load, so every call lands in ready; with a
            // database, a state of two or three is left untouched.
            state = PreferenceUpdateQueueState.MODE_THREE;
        }
    }

    /**
     * Attempts to find a pending request.
     *
     * @param batchType type of request
     * @param key the unique key
     * @return the pending request, or null if not pending
     */
    public final ShareRequest findRequest(String batchType, String key) {
        // This may start the load, but the search below sees only what is in memory now, so saved
        // requests can be missed.
        updateState();

        // An unknown batch type gives null, which matches only entries whose batch type is also
        // null.
        BatchType type = BatchType.fromString(batchType);
        // Scans from head to tail, so the match returned is the oldest pending entry with that
        // key.
        for (UserPreferenceEntry entry : pending) {
            // Returns the first match; duplicates after it are not reported.
            if (entry.preference.getBatchType() == type && entry.preference.getKey().equals(key)) {
                return entry.preference;
            }
        }
        return null;
    }

    /** Processes the queue */
    final void processQueue() {
        // Any state other than ready only advances loading, and the fetch task calls back here
        // once it is done.
        if (state != PreferenceUpdateQueueState.MODE_THREE) {
            updateState();
            return;
        }

        if (pending.size() == 0) {
            return;
        }

        if (pendingCallback != null) {
            // Already running, nothing to do
            return;
        }

        // We have items and are running, so process
        UserPreferenceEntry entry = pending.get(0);
        // Only the head is sent; it stays in the list until finish, so findRequest still finds it
        // while it is in flight.
        currentRequest = new FlickrUserPreferenceRequest(this, entry.preference);
        // The callback is kept until finish clears it, so no second request starts meanwhile.
        pendingCallback = requestQueue.enqueue(currentRequest, new ShareRetryCallback(this, entry));
    }

    /**
     * True if any other pending entry has the same key and batch type. The entry itself is matched
     * by identity, not equality.
     */
    final boolean hasDuplicate(UserPreferenceEntry entry) {
        // See if we have a duplicate; listeners are not notified for a duplicated entry
        for (UserPreferenceEntry candidate : pending) {
            // The identity check lets an entry be tested against a list that still holds it. For
            // pending A(key k, type T) and B(k, T), both hasDuplicate(A) and hasDuplicate(B) are
            // true.
            if (candidate != entry && candidate.preference.getKey().equals(entry.preference.getKey())
                    && candidate.preference.getBatchType() == entry.preference.getBatchType()) {
                return true;
            }
        }
        return false;
    }

    final void finish(int errorCode, UserPreferenceEntry entry, boolean skip) {
        // Clearing both markers before the next round is posted lets processQueue start the new
        // head.
        pendingCallback = null;
        currentRequest = null;
        // Removes the head, not the given entry; this relies on the entry being processed still
        // being at index 0.
        pending.remove(0);
        if (database != null) {
            // The entry goes to the database executor after it has already left the in-memory
            // list.
            database.runOnDatabase(new PreferenceListener(this, entry));
        }
        // A skipped duplicate is dropped quietly; the other entry with the same key still gets
        // notified later.
        if (!skip) {
            for (PreferenceUpdateQueueListener listener : listeners) {
                // Each listener gets its own posted task carrying the entry and error code, so
                // failures are delivered as well.
                handler.post(new PendingTask(this, listener, entry, errorCode));
            }
        }
        // Posted so the next request starts after the listener tasks already queued.
        handler.post(new ShareProcessTask(this));
    }
}
