/*
 * Keeps a queue of photo location changes and sends them to Flickr one at a time. Enqueued items
 * are held in memory and are also stored when a database executor exists; the first state update
 * loads the stored items. Work runs through runnables posted on the shared handler, and these read
 * and write the queue's package fields: state, pendingOps, pendingRequest and currentTask. An
 * upload listener and a network listener are registered at construction, so items tied to a photo
 * that is still uploading can wait for it.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

// queue of pending photo location requests, sent one at a time
public class PendingOperationQueue
{
  private static String TAG = "com.yahoo.mobile.client.android.flickr.b.pz";

  /*package*/final Handler handler;
  /*package*/ResultCallback<Void> pendingRequest;
  /*package*/PhotoSetLocationTask currentTask;
  /*package*/int state = PendingOperationQueueState.STATE_IDLE;
  /*package*/final Set<PhotoLocationQueueListener> observers;
  /*package*/final LinkedList<PendingPhotoLocation> pendingOps;
  /*package*/final RequestQueue<PhotoSetLocationTask, Void> requestExecutor;
  /*package*/final DatabaseExecutor database;
  /*package*/final UploadService uploadManager;

  /**
   * The upload listener is registered only when an upload service is given, but networkMonitor
   * must be non-null. The first refresh is posted rather than run, so it happens on the handler's
   * thread.
   */
  public PendingOperationQueue(ConnectivityManager cm,
                               Handler handler,
                               Flickr flickr,
                               NetworkMonitor networkMonitor,
                               DatabaseExecutor database,
                               UploadService uploadManager)
  {
    this.handler = handler;
    this.database = database;
    this.uploadManager = uploadManager;
    observers = new HashSet<PhotoLocationQueueListener>();
    pendingOps = new LinkedList<PendingPhotoLocation>();
    requestExecutor = new RequestQueue<PhotoSetLocationTask, Void>(cm, handler, flickr, networkMonitor);

    UploadListenerAdapter ul = new LocationUploadListener(this);
    if(this.uploadManager != null) {
      this.uploadManager.addListener(ul, null);
    }

    networkMonitor.addListener(new PendingOperationQueueNetworkListener(this, networkMonitor, ul));

    this.handler.post(new QueueRefreshRunnable(this));
  }

  public final boolean enqueue(PhotoLocationData location)
  {
    // The database load starts before the new item is added; loaded items are then inserted at
    // index 0, ahead of this one.
    updateState();

    PendingPhotoLocation op = new PendingPhotoLocation(0L, location);
    this.pendingOps.add(op);
    if(database != null) {
      database.runOnDatabase(new AddOperationCallback(this, op));
    }
    this.handler.post(new EnqueueRefreshRunnable(this));
    for(PhotoLocationQueueListener l : this.observers) {
      handler.post(new NotifyOperationRunnable(this, l, location));
    }

    return true;
  }

  /**
   * Moves IDLE to BUSY once and starts loading stored items; without a database, the queue becomes
   * READY at once. BUSY or READY with a database is left unchanged.
   */
  final void updateState()
  {
    if(database != null && state == PendingOperationQueueState.STATE_IDLE) {
      state = PendingOperationQueueState.STATE_BUSY;
      database.runOnDatabase(new LocationLoadCallback(this));
    } else if(database == null) {
      state = PendingOperationQueueState.STATE_READY;
    }
  }
}
