/*
 * Persistent queue that sends group topic changes one at a time. enqueue appends a change, stores
 * it in the pending database and posts ResumeDrainTask. The drain tasks send the head through
 * requestRunner and record it in inFlight, and the result callbacks remove it, update caches,
 * notify listeners and post RefreshDrainTask for the next change. Nothing is sent until state
 * reaches LOADED, which happens after stored changes are read back and put in front of the queue,
 * or at once when there is no database. The package's callbacks and tasks read and change these
 * fields directly.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public final class SyncQueue
{
    static
    {
        final String name = GroupTopicData.class.getName();
    }

    final Handler handler;
    final GroupCache groupCache;
    final GroupTopicsLoader groupTopicsLoader;
    final LinkedList<PendingUploadEntry> queue;
    /**
     * Set by a drain task when it starts a request and cleared by the result callback before the
     * next drain, so only one change is sent at a time.
     */
    ResultCallback<FlickrGroupTopic> inFlight;
    final RequestQueue<FlickrRequest<FlickrGroupTopic>, FlickrGroupTopic> requestRunner;
    final PersonInfoCache personInfoCache;
    FlickrRequest<FlickrGroupTopic> currentTask;
    /**
     * Holds one of the QueueState constants and starts at IDLE.
     */
    int state;
    final Set<SyncListener> listeners;
    final DatabaseExecutor database;
    final String userId;

    public SyncQueue(ConnectivityManager connManager,
                     Handler handler,
                     Flickr flickr,
                     NetworkMonitor monitor,
                     DatabaseExecutor database,
                     String userId,
                     PersonInfoCache personInfoCache,
                     GroupCache groupCache,
                     GroupTopicCache groupTopicCache,
                     GroupTopicsLoader groupTopicsLoader)
    {
        state = QueueState.IDLE;
        this.handler = handler;
        this.database = database;
        this.userId = userId;
        this.groupCache = groupCache;
        this.personInfoCache = personInfoCache;
        this.groupTopicsLoader = groupTopicsLoader;
        this.requestRunner = new RequestQueue(connManager, handler, flickr, monitor);
        this.listeners = new HashSet<SyncListener>();
        monitor.addListener(new NoopNetworkCallback(this, monitor));
        // The queue exists before the drain task is posted, whichever thread the handler runs on.
        this.queue = new LinkedList<PendingUploadEntry>();
        this.handler.post(new InitialDrainTask(this));
        // With a database this begins the load and moves state to LOADING. Without one the queue
        // becomes LOADED at once, so the posted drain can send immediately.
        refreshState();
    }

    public final SyncListener addListener(SyncListener listener) {
        listeners.add(listener);
        return listener;
    }

    public final void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    public final boolean enqueue(GroupTopicData op) {
        // Starts the load if it hasn't begun. The entry is appended whatever the state, and when
        // loading ends the stored entries are placed ahead of it.
        refreshState();
        final PendingUploadEntry entry = new PendingUploadEntry(0, op);
        queue.add(entry);

        if(database != null) {
            database.runOnDatabase(new AddEntryCallback(this, entry));
        }

        handler.post(new ResumeDrainTask(this));

        for(SyncListener listener : listeners) {
            handler.post(new NotifyOpListener(this, listener, op));
        }
        // Always reports true, since the change is queued even when it can't be sent yet.
        return true;
    }

    final void refreshState() {
        // Only an IDLE queue starts a load, so with a database, repeated calls during LOADING or
        // after LOADED do nothing.
        if(database != null && state == QueueState.IDLE) {
            state = QueueState.LOADING;
            database.runOnDatabase(new LoadTopicsCallback(this));
        } else if(database == null) {
            state = QueueState.LOADED;
        }
    }
}
