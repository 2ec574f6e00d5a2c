/*
 * Works like PreferenceUpdateQueue, but for preference changes. enqueue appends a PendingPrefs to
 * the in-memory queue, hands it to the database executor, and posts an advance task plus one
 * notification per observer. startIfIdle moves state from MODE_ONE to MODE_TWO and starts a
 * restore from storage, or sets MODE_THREE when there is no database. Five fetch methods each run
 * a different listener on the database executor and report through the given ListResultListener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Serial queue of preference changes that are persisted, restored at start-up and sent one request
 * at a time.
 */
public class PrefsChangeQueue {
    public static final String TAG = "com.yahoo.mobile.client.android.flickr.b.se";
    ResultCallback<Void> currentCallback;
    PrivacySettingRequest currentAction;
    /**
     * Starts in MODE_ONE; startIfIdle is the method here that moves it on.
     */
    int state;
    final Handler handler;
    final DatabaseExecutor database;
    final Set<PrefsChangeListener> observers;
    /**
     * Pending changes in arrival order; enqueue always appends at the tail.
     */
    final LinkedList<PendingPrefs> queue;
    final RequestQueue<PrivacySettingRequest, Void> requestManager;

    /**
     * Loading starts on the handler thread right after construction, so queue fields are only used
     * there.
     */
    public PrefsChangeQueue(ConnectivityManager connectivityManager, Handler handler, Flickr flickr, NetworkMonitor networkMonitor, DatabaseExecutor database) {
        this.state = RequestMode.MODE_ONE;
        this.handler = handler;
        this.database = database;
        this.observers = new HashSet();
        this.queue = new LinkedList();
        this.requestManager = new RequestQueue<PrivacySettingRequest, Void>(connectivityManager, handler, flickr, networkMonitor);
        networkMonitor.addListener(new PrefsChangeQueueNetworkListener(this, networkMonitor));
        this.handler.post(new InitialQueueTask(this));
    }

    /**
     * Each fetch reads one stored table and returns the list on the handler thread; with no
     * database executor the callback never fires.
     */
    public final void fetchFirstList(ListResultListener callback) {
        if (this.database != null) {
            this.database.runOnDatabase(new TagsFetchListener(this, callback));
        }
    }

    public final void fetchSecondList(ListResultListener callback) {
        if (this.database != null) {
            this.database.runOnDatabase(new ContactsFetchListener(this, callback));
        }
    }

    public final void fetchThirdList(ListResultListener callback) {
        if (this.database != null) {
            this.database.runOnDatabase(new GroupsFetchListener(this, callback));
        }
    }

    public final void fetchFourthList(ListResultListener callback) {
        if (this.database != null) {
            this.database.runOnDatabase(new AlbumsFetchListener(this, callback));
        }
    }

    public final void fetchFifthList(ListResultListener callback) {
        if (this.database != null) {
            // Unlike the other four fetches, this one wraps the callback in a ListCallbackAdapter.
            this.database.runOnDatabase(new ListCallbackAdapter(this, callback));
        }
    }

    /**
     * Always returns true; the change is kept in memory even if it is never persisted.
     */
    public final boolean enqueue(PrefsChange setting) {
        // Loading starts before the add, so entries restored from storage are placed ahead of this
        // new change.
        startIfIdle();

        // The entry starts with id 0; the database step is expected to assign its real row.
        PendingPrefs pending = new PendingPrefs(0L, setting);
        this.queue.add(pending);

        if (this.database != null) {
            // The database task gets the same PendingPrefs object that sits in the queue, not a
            // copy.
            this.database.runOnDatabase(new ListenerRemover(this, setting, pending));
        }

        // The advance task is posted before the observer notifications, so it runs first on the
        // handler.
        this.handler.post(new EnqueueAdvanceTask(this));
        for (PrefsChangeListener observer : this.observers) {
            this.handler.post(new ObserverNotifyTask(this, observer, setting));
        }

        return true;
    }

    /**
     * Starts loading from storage once; without a database executor the queue goes straight to the
     * loaded state.
     */
    final void startIfIdle() {
        // Example: with a database, the first call moves MODE_ONE to MODE_TWO and posts one
        // restore. Later calls in MODE_TWO or MODE_THREE reach the else branch and change nothing.
        if (this.database != null && this.state == RequestMode.MODE_ONE) {
            this.state = RequestMode.MODE_TWO;
            this.database.runOnDatabase(new QueueRefreshListener(this));
        } else {
            if (this.database == null) {
                // Without a database, every call sets MODE_THREE whatever the state was.
                this.state = RequestMode.MODE_THREE;
            }
        }
    }

}
