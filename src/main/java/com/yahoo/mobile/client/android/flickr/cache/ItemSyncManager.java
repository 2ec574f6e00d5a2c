package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Upload engine that locally stores items and sends them to the server
 * one by one, in FIFO order.
 */
public class ItemSyncManager {
  static {
    ItemSyncManager.class.getName();
  }

  final Handler handler;

  ItemSyncRequest pendingTask;

  ResultCallback<Void> pendingRequest;

  // listeners to notify about changes
  final Set<ItemSyncListener> listeners;

  // all the pending items, in the order they were enqueued
  final LinkedList<PendingPhoto> queue;

  // database engine
  final DatabaseExecutor database;

  // network engine
  final RequestQueue<ItemSyncRequest, Void> executor;

  // one of the ItemSyncState values
  int state;

  {
    state = ItemSyncState.IDLE;
  }

  /**
   * Start the engine
   *
   * @param handler        UI message pump
   * @param flickr         Flickr connector
   * @param networkMonitor network engine
   * @param database       database
   */
  public ItemSyncManager(ConnectivityManager manager, Handler handler, Flickr flickr,
                              NetworkMonitor networkMonitor, DatabaseExecutor database) {
    this.handler = handler;
    this.database = database;

    // bring up the event engines
    listeners = new HashSet<ItemSyncListener>();
    queue = new LinkedList<PendingPhoto>();
    executor = new RequestQueue<ItemSyncRequest, Void>(manager, handler, flickr, networkMonitor);

    networkMonitor.addListener(new ItemNetworkListener(this, networkMonitor));

    // immediately load persisted data
    this.handler.post(new ItemSyncTask(this));
  }

  /**
   * Add an item to the upload queue
   *
   * @param item the item to submit
   * @return true
   */
  public final boolean enqueueItem(AlbumPost item) {
    ensureLoaded();

    // Added to memory first, then persisted when a database exists.
    PendingPhoto entry = new PendingPhoto(0L, item);
    queue.add(entry);

    if (database != null) {
      database.runOnDatabase(new AddItemCallback(this, entry));
    }

    // wake the processing through the message pump
    handler.post(new ProcessItemsTask(this));

    // notify listeners of change
    for (ItemSyncListener listener : listeners) {
      // Listeners are told on a later pump pass.
      handler.post(new NotifyItemTask(this, listener, item));
    }

    // Always true.
    return true;
  }

  // called at start to load the persisted list, and wait for it to come in
  // or trigger state change if we have no db to look in
  final void ensureLoaded() {
    // A load already in progress is not restarted; without a database the queue is ready at once.
    if (database != null && state == ItemSyncState.IDLE) {
      // we are waking up and no load was started: start
      state = ItemSyncState.FETCHING;
      database.runOnDatabase(new FetchItemsCallback(this));
    } else if (database == null) {
      // no db to process
      state = ItemSyncState.READY;
    }
  }

  // loads the persisted queue first, then sends the head of the queue unless a request is running
  final void processQueue() {
    // Sending waits until persisted items are merged into the queue.
    if (state != ItemSyncState.READY) {
      ensureLoaded();
      return;
    }

    // At most one upload runs; the callback clears pendingRequest before the next starts.
    if (queue.size() != 0 && pendingRequest == null) {
      PendingPhoto item = queue.get(0);
      pendingTask = new ItemSyncRequest(this, item.getItem());
      pendingRequest = executor.enqueue(pendingTask, new ItemRequestCallback(this, item));
    }
  }

}
