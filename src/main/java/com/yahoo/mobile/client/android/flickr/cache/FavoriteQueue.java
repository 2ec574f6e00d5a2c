/*
 * Keeps an ordered list of favorite changes, hands each one to the database executor for insert
 * and later removal, and sends them to the server one request at a time. The state field controls
 * sending: FIRST means stored entries are not loaded, SECOND means a load has started, and sending
 * waits for THIRD. processQueue starts the head request, FavoriteResultCallback reports its
 * result, and onRequestComplete drops the head and posts another processQueue step, so the list
 * drains in order.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Queues favorite actions, persists them for restart, and sends them one at a time. All state is
 * touched on the handler thread; only database work runs elsewhere.
 */
public class FavoriteQueue {

    final DatabaseExecutor databaseExecutor;

    final PhotoInfoCache photoInfoCache;

    final PhotoFavoritesCache photoFavoritesCache;
    final RequestQueue<FavoriteRequest, Void> requestRunner;
    final Set<FavoriteListener> listeners;
    /**
     * Non-null while a request is in flight; processQueue starts nothing new until
     * onRequestComplete clears it.
     */
    ResultCallback<Void> pendingTask;
    final LinkedList<PendingFavoriteEntry> pendingItems;
    FavoriteRequest currentRequest;
    final Handler handler;
    /**
     * Elapsed-realtime milliseconds of the last completion; it stays 0 until a request first
     * finishes.
     */
    long lastRefreshTime;
    /**
     * Starts at FIRST. prepareState moves it to SECOND when a load begins, or straight to THIRD
     * when there is no database executor.
     */
    int state = FavoriteQueueState.FIRST;

    public FavoriteQueue(ConnectivityManager connectivityManager,
                            Handler handler,
                            Flickr flickr,
                            NetworkMonitor networkMonitor,
                            DatabaseExecutor databaseExecutor,
                            PhotoInfoCache photoInfoCache,
                            PhotoFavoritesCache photoFavoritesCache) {
        this.handler = handler;
        this.databaseExecutor = databaseExecutor;
        this.photoInfoCache = photoInfoCache;
        this.photoFavoritesCache = photoFavoritesCache;

        // A set, so adding the same listener twice registers it once, and notifications follow no
        // fixed order.
        listeners = new HashSet<FavoriteListener>();

        pendingItems = new LinkedList<PendingFavoriteEntry>();

        requestRunner = new RequestQueue<FavoriteRequest, Void>(
                connectivityManager, handler, flickr, networkMonitor);

        networkMonitor.addListener(new FavoriteQueueNetworkListener(this, networkMonitor));

        // Posted rather than run, so the first step happens on the handler thread after
        // construction returns.
        this.handler.post(new QueueInitRunnable(this));
    }

    public final FavoriteListener addListener(FavoriteListener listener) {
        listeners.add(listener);
        return listener;
    }

    public final void removeListener(FavoriteListener listener) {
        listeners.remove(listener);
    }

    public final long getLastRefreshTime() {
        return lastRefreshTime;
    }

    /**
     * Returns a holder carrying the last unfinished, valid pending event for the photo, or none.
     */
    public final SyncHolder getState(String photoId) {
        // Starts the first load if needed but reads the list as it stands now, so entries not yet
        // loaded are missing from the answer.
        prepareState();

        SyncHolder session = new SyncHolder(this);
        for (PendingFavoriteEntry entry : pendingItems) {
            // Every matching entry is checked and later matches overwrite earlier ones: with
            // entries A then B for photo p, both open and valid, event ends up as B's favorite.
            if (entry.favorite.getPhotoId().equals(photoId)) {
                if (!entry.favorite.isCompleted()
                        && entry.favorite.isValid()) {
                    session.event = entry.favorite;
                }
            }
        }

        return session;
    }

    /**
     * Adds the event to the in-memory queue immediately, persists it in the background, then
     * schedules processing and listener callbacks on the handler. Always returns true.
     */
    public final boolean enqueue(LikeEvent event) {
        // Called first so that the first enqueue also starts loading the stored entries.
        prepareState();

        // Id 0 is a placeholder; the table assigns the real id on insert.
        PendingFavoriteEntry entry = new PendingFavoriteEntry(0, event);
        pendingItems.add(entry);

        if (databaseExecutor != null) {
            databaseExecutor.runOnDatabase(new InsertEntryCallback(this, entry));
        }

        // process the queue
        handler.post(new QueueNotifyRunnable(this));

        // fire event
        for (FavoriteListener listener : listeners) {
            // Posted after the queue step, so each listener callback runs on the handler thread
            // after processing has been tried.
            handler.post(new ListenerNotifyRunnable(this, listener, event));
        }

        return true;
    }

    /**
     * Starts one background load while idle; with no executor the queue is ready at once with no
     * stored items.
     */
    final void prepareState() {
        // Only a FIRST state starts a load, so repeated calls during SECOND do nothing; with no
        // executor every call sets THIRD.
        if (databaseExecutor != null &&
                state == FavoriteQueueState.FIRST) {
            state = FavoriteQueueState.SECOND;

            databaseExecutor.runOnDatabase(new LoadListCallback(this));
        } else if (databaseExecutor == null) {
            state = FavoriteQueueState.THIRD;
        }
    }

    // starts the request for the first pending item unless one is already running
    static void processQueue(FavoriteQueue manager) {
        // Items are not sent until stored entries are loaded, so they run ahead of newly queued
        // ones.
        if (manager.state != FavoriteQueueState.THIRD) {
            manager.prepareState();
            return;
        }

        if (manager.pendingItems.size() == 0) {
            return;
        }

        // Only one request is in flight; the callback removes the head and drains again.
        if (manager.pendingTask == null) {
            // Takes the head without removing it; onRequestComplete removes index 0 later.
            PendingFavoriteEntry nextItem = manager.pendingItems.get(0);
            manager.currentRequest = new FavoriteRequest(manager, nextItem.favorite);
            manager.pendingTask = manager.requestRunner.enqueue(
                    manager.currentRequest, new FavoriteResultCallback(manager, nextItem));
        }
    }

    // true if another pending item targets the same photo with the same kind
    static boolean hasDuplicate(FavoriteQueue manager, PendingFavoriteEntry entry) {
        // Compares against every other entry by identity, photo id and change kind. For example,
        // two entries for photo p with equal kinds each return true, so whichever finishes first
        // is closed as cancelled.
        for (PendingFavoriteEntry other : manager.pendingItems) {
            if (other != entry
                    && other.favorite.getPhotoId().equals(entry.favorite.getPhotoId())
                    && other.favorite.getChangeKind() == entry.favorite.getChangeKind()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Assumes the completed entry is the head of the queue, since processQueue only starts the
     * first item.
     */
    static void onRequestComplete(FavoriteQueue manager, int resultCode,
                                  PendingFavoriteEntry entry, boolean suppressNotify) {
        manager.pendingTask = null;
        manager.currentRequest = null;
        manager.pendingItems.remove(0);

        if (manager.databaseExecutor != null) {
            // The database delete is queued on the executor, so it finishes after the in-memory
            // removal above.
            manager.databaseExecutor.runOnDatabase(new PhotoSetRemovalCallback(manager, entry));
        }

        // Elapsed realtime, not wall clock, so the value is unaffected by clock changes.
        manager.lastRefreshTime = SystemClock.elapsedRealtime();

        if (!suppressNotify) {
            for (FavoriteListener listener : manager.listeners) {
                manager.handler.post(new PhotoSetTask(manager, listener, entry, resultCode));
            }
        }

        // Always posted, even when notifications are suppressed, so the next entry still gets
        // sent.
        manager.handler.post(new FavoriteQueueDrainRunnable(manager));
    }
}
