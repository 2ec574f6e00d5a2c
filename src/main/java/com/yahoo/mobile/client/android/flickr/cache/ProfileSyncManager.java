package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Profile updating engine that locally stores profile changes and sends them to
 * the server one by one, in FIFO order.
 * <p/>
 * The current profile may be read by combining the pending queue.
 */
public class ProfileSyncManager {

  final Handler handler;

  final String key;

  SetProfileTask pendingTask;

  ResultCallback<Void> pendingRequest;

  // listeners to notify about changes
  final Set<ProfileListener> listeners;

  // all the pending profile uploads, in the order they were enqueued
  final LinkedList<PendingSetProfile> queue;

  // database engine
  final DatabaseExecutor database;

  final ProfileCache profileCache;

  // network engine
  final RequestQueue<SetProfileTask, Void> executor;

  // one of the SyncState values
  int state = SyncState.IDLE;

  /**
   * Start the engine for the current user specified by key
   * <p/>
   *
   * @param handler        message pump
   * @param flickr         flickr connector
   * @param database          database engine
   * @param networkMonitor network engine
   * @param profileCache        profile fetch network engine
   */
  public ProfileSyncManager(ConnectivityManager manager,
                            Handler handler,
                            Flickr flickr,
                            NetworkMonitor networkMonitor,
                            DatabaseExecutor database,
                            String userId,
                            ProfileCache profileCache) {
    ProfileSyncManager.class.getSimpleName();
    this.handler = handler;
    this.database = database;
    this.key = userId;
    this.profileCache = profileCache;

    // bring up the network engine
    executor = new RequestQueue<SetProfileTask, Void>(manager, handler, flickr, networkMonitor);

    listeners = new HashSet<ProfileListener>();
    queue = new LinkedList<PendingSetProfile>();

    // The registered listener does nothing when the network changes.
    networkMonitor.addListener(new ProfileSyncNetworkListener(this, networkMonitor));

    // immediately load persisted data
    this.handler.post(new InitialProcessTask(this));
  }

  // merges all the pending profile changes in queue order; null when nothing is pending
  public final FlickrProfile getProfile() {
    if (queue.isEmpty()) {
      return null;
    }

    // merge all the pending task profiles and return it
    FlickrProfile outgoing = new FlickrProfile();
    // Later entries overwrite earlier ones, so the newest queued value of each field wins.
    for (PendingSetProfile set : queue) {
      outgoing.copyProfile(set.profile);
    }
    return outgoing;
  }


  /**
   * Dynamically add a listener to updates
   *
   * @param listener the change callback
   * @return for chaining
   */
  public final ProfileListener addListener(ProfileListener listener) {
    listeners.add(listener);
    return listener;
  }

  /**
   * Dynamically remove a listener to updates
   * <p/>
   * Changes that are already enqueued via enqueueProfile will not be reversed
   *
   * @param listener the original listener
   */
  public final void removeListener(ProfileListener listener) {
    listeners.remove(listener);
  }

  /**
   * Queues a profile change, persists it when a store exists and wakes processing; always returns
   * true.
   */
  public final boolean enqueueProfile(FlickrProfile profile) {
    ensureLoaded();

    // The entry is added to memory before the store write, so getProfile sees it straight away.
    PendingSetProfile set = new PendingSetProfile(0L, profile);
    queue.add(set);

    if (database != null) {
      database.runOnDatabase(new AddProfileCallback(this, set));
    }

    // wake the processing through the message pump
    handler.post(new ProfileChangedTask(this));


    // notify listeners of change
    for (ProfileListener listener : listeners) {
      // Each listener is told on a later pump pass, never inside this call.
      handler.post(new ProfileNotifyTask(this, listener, profile));
    }

    return true;
  }

  // called at start to load the persisted list, and wait for it to come in
  // or trigger state change if we have no db to look in
  final void ensureLoaded() {
    // A load already in progress (FETCHING) is not restarted; with no store the queue is usable at
    // once.
    if (database != null && state == SyncState.IDLE) {
      // we are waking up and no load was started: start
      state = SyncState.FETCHING;
      database.runOnDatabase(new FetchListCallback(this));
    } else if (database == null) {
      // no db to process
      state = SyncState.READY;
    }
  }

  // loads the persisted queue first, then sends the head of the queue unless a request is running
  final void processQueue() {
    // Nothing is sent until the persisted queue has been merged in; the loaded-list task calls
    // back here once READY.
    if (state != SyncState.READY) {
      ensureLoaded();
      return;
    }

    // Only one request is in flight at a time; pendingRequest stays set until completeRequest
    // clears it.
    if (queue.size() != 0 && pendingRequest == null) {
      PendingSetProfile item = queue.get(0);
      pendingTask = new SetProfileTask(this, item.profile);
      pendingRequest = executor.enqueue(pendingTask, new ProfileRequestCallback(this, item));
    }
  }

  // true if the queue holds any entry other than the given one
  final boolean hasOtherPending(PendingSetProfile item) {
    // Compares with equals, so an entry equal to the item counts as the same one.
    for (PendingSetProfile other : queue) {
      if (!item.equals(other)) {
        return true;
      }
    }
    return false;
  }

  // drops the finished head of the queue, notifies listeners unless other changes are
  // still queued, and moves on to the next entry
  final void completeRequest(int result, PendingSetProfile item, boolean superseded) {
    // Clearing the pending request first lets the posted ProcessQueueTask submit the next head.
    pendingRequest = null;
    pendingTask = null;
    // The finished item is always the head, since only the head is ever submitted and one request
    // runs at a time.
    queue.remove(0);
    if (database != null) {
      database.runOnDatabase(new RemoveProfileCallback(this, item));
    }
    // Superseded results are not reported, because a later queued change will report its own
    // outcome.
    if (!superseded) {
      for (ProfileListener listener : listeners) {
        handler.post(new NotifyProfileTask(this, listener, item, result));
      }
    }
    // Posted rather than called directly, so the next send starts on a fresh pass of the message
    // pump.
    handler.post(new ProcessQueueTask(this));
  }

}
