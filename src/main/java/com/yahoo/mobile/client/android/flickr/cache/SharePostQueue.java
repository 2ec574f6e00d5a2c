/*
 * Queues share posts and sends them one at a time through a RequestQueue, keeping the list in
 * memory and mirroring it to a database when one is given. enqueue adds to pending and posts a
 * processing task. updateState restores saved entries from the database once, through
 * FetchPendingCallback. processQueue picks the next post and either asks the uploader to resolve
 * its upload or sends it as a ShareTask. state and pendingRequest are the gates: nothing is sent
 * until the state is ready, or while a request is outstanding.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/** A durable queue for posting items to social media. */
public class SharePostQueue {
    public static final String TAG = "com.yahoo.mobile.client.android.flickr.b.vu";

    /**
     * Share requests go through this queue one at a time; pendingRequest is non-null only while
     * one is outstanding.
     */
    final RequestQueue<ShareTask, Void> requestQueue;
    /**
     * Null is allowed here, and every use below is guarded.
     */
    final com.yahoo.mobile.client.android.flickr.upload.UploadService uploader;
    /**
     * A HashSet, so each listener is held once by equals, and each one gets its own posted
     * NotifySharePostTask for every enqueued post.
     */
    final Set<SharePostListener> listeners;
    /**
     * Items in order; entries loaded from the database are put in front of entries added before
     * the load finished.
     */
    final LinkedList<PendingSharePostEntry> pending;
    final DatabaseExecutor database;
    final Handler handler;
    /**
     * Moves from idle to running (load in flight) to ready; processQueue does nothing until the
     * state is ready.
     */
    int state = SharePostQueueState.STATE_IDLE;
    ResultCallback<Void> pendingRequest;
    ShareTask currentShare;

    public SharePostQueue(
            ConnectivityManager connectivityManager,
            Handler handler,
            Flickr api,
            NetworkMonitor networkMonitor,
            DatabaseExecutor database,
            com.yahoo.mobile.client.android.flickr.upload.UploadService uploader) {
        this.handler = handler;
        this.database = database;
        this.uploader = uploader;
        listeners = new HashSet<>();
        pending = new LinkedList<>();
        requestQueue = new RequestQueue<>(connectivityManager, handler, api, networkMonitor);

        // The same listener instance is handed to the network listener below.
        final ShareUploadListener uploadListener = new ShareUploadListener(this);
        if (this.uploader != null) {
            this.uploader.addListener(uploadListener, null);
        }

        // Registration happens in the constructor, so the monitor keeps a reference to this queue
        // from then on.
        networkMonitor.addListener(new SharePostQueueNetworkListener(this, networkMonitor, uploadListener));

        // Get started
        this.handler.post(new StartProcessingTask(this));
    }

    /**
     * Adds a post to be shared to social media.
     *
     * @param post the post to be shared.
     * @return always true
     */
    public final boolean enqueue(SharePost post) {
        // The first enqueue starts the database load; the new entry is still held in memory until
        // the load finishes.
        updateState();
        PendingSharePostEntry entry = new PendingSharePostEntry(0, post);
        pending.add(entry);
        // A null database keeps the queue in memory only: entries are not written, and the state
        // goes straight to ready.
        if (database != null) {
            // The database write runs apart from the in-memory add; processing does not wait for
            // it.
            database.runOnDatabase(new AddedItemCallback(this, entry));
        }
        // Processing is posted rather than called, so it runs after the current handler message
        // and after the load result if that is queued first.
        handler.post(new PostProcessTask(this));

        // Notify
        for (SharePostListener listener : listeners) {
            // One task per listener, so listeners are told in separate handler messages after this
            // method has returned.
            handler.post(new NotifySharePostTask(this, listener, post));
        }

        return true;
    }

    /** Initialize the queue from the database if needed. */
    final void updateState() {
        // The load starts only once, from idle; a second call while running does nothing.
        if (database != null && state == SharePostQueueState.STATE_IDLE) {
            state = SharePostQueueState.STATE_RUNNING;
            database.runOnDatabase(new FetchPendingCallback(this));
        } else if (database == null) {
            // With no database the queue becomes ready at once, with nothing to restore.
            state = SharePostQueueState.STATE_READY;
        }
    }

    /** Starts posting items from the queue. */
    final void processQueue() {
        // Before the queue is ready this only calls updateState, which does nothing while the load
        // is running. So nothing is sent from a half-loaded queue.
        if (state != SharePostQueueState.STATE_READY) {
            updateState();
            return;
        }

        if (pending.size() == 0) {
            return;
        }

        if (pendingRequest != null) {
            // Already running, nothing to do
            return;
        }

        // We have items and are running, so process
        PendingSharePostEntry entry = null;
        // Posts that need no upload go first, so a post waiting on an upload does not hold up the
        // ones behind it.
        for (PendingSharePostEntry candidate : pending) {
            // Example: pending = [A with uploadUri, B without] picks B. pending = [A, C], both
            // with uploadUri, falls back to A.
            if (candidate.getPost().uploadUri == null) {
                entry = candidate;
                break;
            }
        }
        if (entry == null) {
            entry = pending.get(0);
        }
        // This is true only when every pending post has an upload id, so the head waits on the
        // uploader.
        if (entry.getPost().uploadUri != null) {
            // Upload needed
            boolean readyToShare = false;
            SharePost post = entry.getPost();
            // This can never be true inside this branch, so the method always returns here after
            // asking the uploader.
            if (post.uploadUri == null) {
                readyToShare = true;
            } else if (uploader != null) {
                // If uploader is null the post stays pending until some later event changes it.
                uploader.findPendingUploaded(post.uploadUri, null, post.uploadLastModifiedNs, new UploadResultCallback(this, entry));
            }
            if (!readyToShare) {
                // wait for the upload to finish
                return;
            }
        }

        // Should be good to go
        this.currentShare = new ShareTask(this, entry.getPost());
        // Holding the returned callback blocks further processing until ShareCompletedCallback
        // clears it.
        pendingRequest = requestQueue.enqueue(currentShare, new ShareCompletedCallback(this, entry));
    }
}
