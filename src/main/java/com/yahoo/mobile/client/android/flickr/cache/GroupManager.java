package com.yahoo.mobile.client.android.flickr.cache;

import android.text.TextUtils;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * The group manager queues group photo-pool operations, keeps the queue
 * in the pending database and executes the operations one at a time.
 */
public class GroupManager {
    /**
     * Also used as the tag for this class.
     */
    public static final String TAG = "com.yahoo.mobile.client.android.flickr.b.np";
    /**
     * Starts at the first state; loading from the database moves it on to the third.
     */
    int state = OpState.FIRST;
    
	final Handler handler;
	final DatabaseExecutor database;
	final UploadService uploader;
	final GroupPhotosLoader groupPhotosLoader;
	final LinkedList<GroupOpCallback> listeners;
	final LinkedList<PendingGroupEntry> queue;
	final RequestQueue<GroupPhotoOp, Void> executor;
	
	/**
	 * Non-null while a request is in flight; drainQueue starts nothing new until the completion
	 * callback clears it.
	 */
	ResultCallback<Void> pendingCallback;
	GroupPhotoOp pendingOp;
	
	/**
     * Sole constructor.
     *
     * @param network
     * @param handler
     * @param client
     * @param monitor
     * @param database
     * @param userId
     * @param uploader
     * @param groupPhotosLoader
     */
    public GroupManager(ConnectivityManager network, Handler handler, Flickr client, NetworkMonitor monitor, DatabaseExecutor database, final String userId, UploadService uploader, GroupPhotosLoader groupPhotosLoader) {
        this.handler = handler;
        this.database = database;
        this.uploader = uploader;
        this.groupPhotosLoader = groupPhotosLoader;
        this.listeners = new LinkedList<GroupOpCallback>();
        this.queue = new LinkedList<PendingGroupEntry>();
        // The map is created and discarded.
        new HashMap<>();
        this.executor = new RequestQueue<GroupPhotoOp, Void>(network, handler, client, monitor);
        
        // drain the queue whenever the upload service reports on an upload
        UploadListener listener = new UploadListener(this);
        // Without an upload service the queue is still drained on enqueue and on completion, but
        // not on upload events.
        if (this.uploader != null) {
            this.uploader.addListener(listener, null);
        }
        monitor.addListener(new GroupManagerNetworkListener(this, monitor, listener));
        
        // Deferred to the handler so the constructor returns before any loading or draining
        // starts.
        this.handler.post(new StartRunnable(this));
    }
    
    /**
     * Adds the listener to the global listener queue. Further updates
     * will be propagated to this listener.
     *
     * @param listener
     * @return the listener
     */
    public final GroupOpCallback addListener(GroupOpCallback listener) {
        // A listener added twice is kept once, so it is notified once per event.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
        return listener;
    }
    
    /**
     * Dissociates the listener from the group manager.
     *
     * @param listener
     */
    public final void removeListener(GroupOpCallback listener) {
        this.listeners.remove(listener);
    }
    
    /**
     * Given a photo, the method applies all changes that haven't yet been
     * comitted to the photo and adds/removes the group Ids from the
     * provided set of group identifiers.
     *
     * @param photoId
     * @param existing
     * @return the group identifiers with all pending adds and removes applied
     */
    public final HashSet<String> computeGroupIds(String photoId, HashSet<String> existing) {
        // A null or empty id returns the caller's set unchanged.
        if (TextUtils.isEmpty(photoId)) {
            return existing;
        }
        
        // The first call starts the database load, so entries stored on disk may not be counted
        // yet.
        this.advanceState();
        if (this.queue.isEmpty()) {
            return existing;
        }
        
        // A copy is made so the caller's set is never modified.
        HashSet<String> groups = new HashSet<String>();
        
        groups.addAll(existing);
        
        // Later entries override earlier ones; for example add G then remove G for the same photo
        // leaves G absent.
        for (PendingGroupEntry entry : this.queue) {
            GroupOp op = entry.getGroup();
            
            // Operations still waiting on an upload have no string payload, so they are skipped.
            if (!photoId.equals(op.getStringPayload())) {
                continue;
            }
            
            String groupId = op.getPhotoId();
            switch (op.getType()) {
                case ADD_PHOTO:
                    groups.add(groupId);
                    break;
                    
                case REMOVE_PHOTO:
                    groups.remove(groupId);
                    break;
            }
        }
        
        return groups;
    }
    
    /**
     * Inserts the operation at the end of the queue.
     *
     * @param op
     * @return TRUE if the operation succeeded, else FALSE
     */
    public final boolean enqueue(GroupOp op) {
        this.advanceState();
        
        // Built with 0 as its first argument.
        PendingGroupEntry entry = new PendingGroupEntry(0, op);
        
        // Added before the database write so the in-memory queue is current right away.
        this.queue.add(entry);
        
        if (this.database != null) {
            this.database.runOnDatabase(new JoinCacheListener(this, entry));
        }
        // Draining is posted so enqueue never starts a request synchronously.
        this.handler.post(new EnqueueDrainRunnable(this));
        
        for (GroupOpCallback listener : this.listeners) {
            this.handler.post(new NotifyOpRunnable(this, listener, op));
        }
        
        // always succeeds
        return true;
    }
    
    /**
     * Starts the database load at most once; without a database it jumps straight to the third
     * state.
     */
    final void advanceState() {
        if (this.database != null && this.state == OpState.FIRST) {
            this.state = OpState.SECOND;
            this.database.runOnDatabase(new QueueLoadListener(this));
        } else if (database == null) {
            // we have no backing cache
            this.state = OpState.THIRD;
        }
    }
    
    final void drainQueue() {
        // Nothing runs until the persisted queue has been merged, which keeps ordering correct.
        if (this.state != OpState.THIRD) {
            // the handler gets kicked off to start
            // draining the executor queue, but it is
            // initiated from the constructor, and so it could
            // execute before the queue has been loaded in; let's
            // move the state-machine forward here.
            this.advanceState();
            
            return;
        } else if (this.queue.size() == 0 || this.pendingCallback != null) {
            // empty queue or already waiting on a previous callback;
            // ignore while we wait for a previous request to finish
            return;
        }
        
        // Only the head runs; it is removed in the completion callback, which keeps one operation
        // in flight.
        PendingGroupEntry entry = this.queue.get(0);
        
        if (entry.getGroup().hasUploadPayload()) {
            PhotoReference photo = entry.getGroup().getUploadPayload();
            
            if (photo != null) {
                // wait for the upload before running the operation
                if (this.uploader != null) {
                    // pendingCallback stays null while waiting, so a later drain may call
                    // waitForUpload again for the same entry.
                    this.uploader.findPendingUploaded(photo.uri, null, photo.lastModifiedNs, new GroupUploadCallback(this, entry));
                }
                // Without an upload service this entry blocks the queue head.
                return;
            }            
        }
        
        this.pendingOp = new GroupPhotoOp(this, entry.getGroup());
        this.pendingCallback = this.executor.enqueue(this.pendingOp, new OpCompletionCallback(this, entry));
    }
}
