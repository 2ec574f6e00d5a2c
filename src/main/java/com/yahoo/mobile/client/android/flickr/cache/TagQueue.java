/*
 * Queues tag changes on photos and sends them to Flickr one at a time, in the same way as the
 * location queue. Each change is held in memory and also stored when a database executor exists;
 * the first state update loads the stored changes. Runnables posted on the shared handler read and
 * write state, pendingOps, pendingRequest and currentTask. Callers can overlay still-pending
 * person tag changes on a photo's known tag set, and observers receive a posted runnable for each
 * enqueued change.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class TagQueue
{
  private static String TAG = "com.yahoo.mobile.client.android.flickr.b.qz";

  /*package*/final Handler handler;
  /*package*/ResultCallback<Void> pendingRequest;
  /*package*/TagActionTask currentTask;
  /*package*/int state = TaskState.STATE_IDLE;
  /*package*/final Set<TagQueueObserver> observers;
  /*package*/final LinkedList<PendingPhotoTag> pendingOps;
  /*package*/final RequestQueue<TagActionTask, Void> requestExecutor;
  /*package*/final DatabaseExecutor database;
  /*package*/final UploadService uploadManager;
  /*package*/final PhotoPeopleTagsCache peopleTagsCache;
  /*package*/final PhotoTagListCache tagListCache;

  /**
   * networkMonitor must be non-null, while the upload service may be null. The first refresh is
   * posted, so it runs on the handler's thread.
   */
  public TagQueue(ConnectivityManager cm,
                  Handler handler,
                  Flickr flickr,
                  NetworkMonitor networkMonitor,
                  DatabaseExecutor database,
                  UploadService uploadManager,
                  PhotoPeopleTagsCache peopleTagsCache,
                  PhotoTagListCache tagListCache)
  {
    this.handler = handler;
    this.database = database;
    this.uploadManager = uploadManager;
    this.peopleTagsCache = peopleTagsCache;
    this.tagListCache = tagListCache;
    observers = new HashSet<TagQueueObserver>();
    pendingOps = new LinkedList<PendingPhotoTag>();

    requestExecutor = new RequestQueue<TagActionTask, Void>(cm, handler, flickr, networkMonitor);

    UploadListenerAdapter ul = new TagUploadProgressListener(this);
    if(this.uploadManager != null) {
      this.uploadManager.addListener(ul, null);
    }

    networkMonitor.addListener(new TagNetworkChangeListener(this, networkMonitor, ul));

    this.handler.post(new TagQueueRefreshRunnable(this));
  }

  /**
   * Returns its argument so the caller can keep it for removeObserver; adding the same observer
   * twice keeps one entry, since observers is a set.
   */
  public final TagQueueObserver addObserver(TagQueueObserver listener)
  {
    observers.add(listener);
    return listener;
  }

  public final void removeObserver(TagQueueObserver listener)
  {
    observers.remove(listener);
  }

  // applies the pending person tag additions and removals of a photo to the given set
  public final HashSet<String> applyPendingPersonTags(String key, HashSet<String> sessions)
  {
    String str = key;
    // A blank photo id returns the caller's set unchanged.
    if (TextUtil.isBlank(str)) {
      return sessions;
    }
    // Starts the stored-change load on first use.
    this.updateState();
    if (pendingOps.isEmpty()) {
      return sessions;
    }
    // Works on a copy, so the caller's set is never modified; when nothing is pending, the
    // original set is returned instead.
    HashSet<String> ops = new HashSet<String>();
    ops.addAll(sessions);
    Iterator<PendingPhotoTag> changes = pendingOps.iterator();
    // Changes are replayed in queue order, so the last change for a tag wins: starting from {a},
    // adding b and then removing b gives {a}.
    while (changes.hasNext()) {
      PendingPhotoTag change = changes.next();
      PersonTagAction tag = change.getTag();
      // Changes for other photos are skipped, and only the two person-tag types alter the set.
      if (str.equals(tag.photoId)) {
        if (tag.type == TagOperationType.ADD_PERSON_TAG) {
          ops.add(tag.tag);
          continue;
        }
        if (tag.type == TagOperationType.REMOVE_PERSON_TAG) {
          ops.remove(tag.tag);
        }
      }
    }
    return ops;
  }

  public final boolean enqueueTag(PersonTagAction tag)
  {
    // Starts the load before adding, so the posted refresh will not send anything until the state
    // reaches DONE.
    updateState();

    PendingPhotoTag op = new PendingPhotoTag(0L, tag);
    this.pendingOps.add(op);
    if(database != null) {
      database.runOnDatabase(new AddTagOperationCallback(this, op));
    }
    this.handler.post(new QueueRefreshTask(this));
    for(TagQueueObserver l : this.observers) {
      handler.post(new PendingActionNoopTask(this, l, tag));
    }
    return true;
  }

  /**
   * Moves IDLE to RUNNING once and starts loading stored changes; without a database, the state is
   * DONE at once. Any other state with a database is left unchanged.
   */
  final void updateState()
  {
    if(database != null && state == TaskState.STATE_IDLE) {
      state = TaskState.STATE_RUNNING;
      database.runOnDatabase(new TagListFetchListener(this));
    } else if(database == null) {
      state = TaskState.STATE_DONE;
    }
  }
}
