/*
 * Keeps an ordered queue of pending album operations and sends them to the server one at a time.
 * enqueue appends new ops, writes them to the pending database and announces them to listeners
 * through the handler. Ops persisted earlier are loaded once and placed ahead of them. startNextOp
 * takes the head of the queue, fills in its album id from remoteIdMap if needed, waits on any
 * photo upload the op carries, then hands it to the request queue; activeUpload marks a request in
 * flight. applyAlbumId fills a real album id into later ops that referred to the album by its
 * source key.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlbumSyncer {
	public static final String TAG = "com.yahoo.mobile.client.android.flickr.b.hy";
	final Handler handler;
	final DatabaseExecutor database;
	final LinkedList<AlbumOperationListener> listeners;
	final PhotoListLoader photoListLoader;
	final PhotoSetCache photoSetCache;
	final PhotoContextSetCache photoContextSetCache;
	final UploadService uploader;
	/**
	 * Ops not yet done, in send order. Index 0 is the op being worked on, which the upload
	 * callbacks compare against.
	 */
	final LinkedList<PendingAlbumEntry> pendingOps;
	/**
	 * Maps a source album key to its server album id; it is read whenever an op names its album
	 * only by key.
	 */
	final Map<String, String> remoteIdMap;
	final RequestQueue<AlbumRequest, Object> requestRunner;
	final String userId;
	AlbumRequest activeOp;
	/**
	 * While this is non-null, startNextOp sends nothing more.
	 */
	ResultCallback<Object> activeUpload;
	final AlbumCache albumCache;
	/**
	 * Moves from NOT_LOADED to LOADING to LOADED as persisted ops are read. Ops are only sent once
	 * the state is LOADED.
	 */
	int state = LoadState.NOT_LOADED;
	long sequenceNumber;

	/**
	 * Registers an upload listener so a finished upload can restart the queue, then posts a first
	 * start. That start only triggers the database load, because state is still NOT_LOADED.
	 */
	public AlbumSyncer(ConnectivityManager connectivity, Handler handler, Flickr flickr, NetworkMonitor monitor, DatabaseExecutor database, String userId, UploadService uploader, PhotoSetCache photoSetCache, PhotoContextSetCache photoContextSetCache, AlbumCache albumCache, PhotoListLoader photoListLoader) {
		this.handler = handler;
		this.database = database;
		this.userId = userId;
		this.uploader = uploader;
		this.photoSetCache = photoSetCache;
		this.photoContextSetCache = photoContextSetCache;
		this.albumCache = albumCache;
		this.photoListLoader = photoListLoader;
		this.listeners = new LinkedList();
		this.pendingOps = new LinkedList();
		this.remoteIdMap = new HashMap();
		this.requestRunner = new RequestQueue(connectivity, handler, flickr, monitor);
		UploadProgressListener uploadProgressListener = new UploadProgressListener(this);
		// The uploader may be null, in which case no upload events are listened to.
		if (this.uploader != null) {
			this.uploader.addListener(uploadProgressListener, null);
		}
		monitor.addListener(new SyncNetworkListener(this, monitor, uploadProgressListener));
		this.handler.post(new StartSyncRunnable(this));
	}

	/**
	 * Adds the listener only once; a duplicate is ignored, and the same object is returned either
	 * way.
	 */
	public final AlbumOperationListener addListener(AlbumOperationListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
		return listener;
	}

	public final void removeListener(AlbumOperationListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Returns the album ids a photo will belong to once pending ops are applied, replaying the ops
	 * in queue order over the given set. A blank photo id or an empty queue returns the input set
	 * itself; otherwise a new set is returned and the input is left unchanged. Example: starting
	 * from {a}, with ADD_PHOTO to b for this photo and then REMOVE_PHOTOS from a, the result is
	 * {b}.
	 */
	public final HashSet<String> overlayPending(String photoId, HashSet<String> albumIds) {
		if (TextUtil.isBlank(photoId)) {
			return albumIds;
		}
		// Starts the first load if needed; ops still loading are not yet in the queue and so are
		// not reflected.
		advanceState();
		if (this.pendingOps.isEmpty()) {
			return albumIds;
		}
		HashSet<String> overlay = new HashSet<String>();
		overlay.addAll(albumIds);
		for (PendingAlbumEntry pendingOp : this.pendingOps) {
			AlbumOperation op = pendingOp.getAlbum();
			String albumId = op.getAlbumId();
			List photoIds = op.getPhotoIds();
			AlbumOperationType type = op.getType();
			// For ops that do not list the photo, a CREATE whose payload is this photo adds its
			// album, and a REMOVE of an album drops it.
			if (photoIds == null || !photoIds.contains(photoId)) {
				if (photoId.equals(op.getPayloadString()) && type == AlbumOperationType.CREATE) {
					overlay.add(albumId);
				} else if (type == AlbumOperationType.REMOVE) {
					overlay.remove(albumId);
				}
			} else if (type == AlbumOperationType.ADD_PHOTO) {
				overlay.add(albumId);
			} else if (type == AlbumOperationType.REMOVE_PHOTOS) {
				overlay.remove(albumId);
			}
		}
		return overlay;
	}

	/**
	 * Appends the op, persists it, schedules a send attempt and tells each listener; it always
	 * returns true.
	 */
	public final boolean enqueue(AlbumOperation op) {
		advanceState();
		// A non-create op that names its album only by source key gets the remote id swapped in if
		// that album has already been created.
		if (!(op.getType() == AlbumOperationType.CREATE || op.getAlbumId() != null || op.getSourceAlbumId() == null)) {
			String remoteId = this.remoteIdMap.get(op.getSourceAlbumId());
			if (remoteId != null) {
				op = new AlbumOperation(op.getDate(), op.getType(), remoteId, op.getSourceAlbumId(), op.getTitle(), op.getDescription(), op.getPayload(), op.getPhotoIds());
			}
		}
		PendingAlbumEntry pendingAlbumEntry = new PendingAlbumEntry(0, op);
		this.pendingOps.add(pendingAlbumEntry);
		if (this.database != null) {
			// Persisting runs asynchronously; the in-memory queue is updated first, so sending
			// does not wait on the database.
			this.database.runOnDatabase(new PersistNewOpCallback(this, pendingAlbumEntry));
		}
		// Posting instead of calling directly lets enqueue return before any network work starts.
		this.handler.post(new StartNextOpRunnable(this));
		for (AlbumOperationListener listener : this.listeners) {
			this.handler.post(new OperationNotifyRunnable(this, listener, op));
		}
		return true;
	}

	public final long getSequenceNumber() {
		return this.sequenceNumber;
	}

	/**
	 * Starts the one-time load of persisted ops when a database exists; without a database the
	 * queue counts as loaded at once. While the state is LOADING, repeated calls do nothing.
	 */
	final void advanceState() {
		if (this.database != null && this.state == LoadState.NOT_LOADED) {
			this.state = LoadState.LOADING;
			this.database.runOnDatabase(new LoadPendingCallback(this));
		} else if (this.database == null) {
			this.state = LoadState.LOADED;
		}
	}

	/**
	 * Sends the head op unless loading is unfinished, the queue is empty or a request is already
	 * active. It is run through the handler after enqueue, after loading and after upload events.
	 */
	static void startNextOp(AlbumSyncer manager) {
		// If loading is not finished, it starts loading instead; LoadedOpsRunnable posts a restart
		// once loading is done.
		if (manager.state != LoadState.LOADED) {
			manager.advanceState();
		} else if (manager.pendingOps.size() != 0 && manager.activeUpload == null) {
			PendingAlbumEntry pendingAlbumEntry = manager.pendingOps.get(0);
			// Same key-to-id swap as in enqueue, for ops queued before the album's id was known.
			// The change is written back to the database.
			if (!(pendingAlbumEntry.getAlbum().getType() == AlbumOperationType.CREATE || pendingAlbumEntry.getAlbum().getAlbumId() != null || pendingAlbumEntry.getAlbum().getSourceAlbumId() == null)) {
				String remoteId = manager.remoteIdMap.get(pendingAlbumEntry.getAlbum().getSourceAlbumId());
				if (remoteId != null) {
					AlbumOperation album = pendingAlbumEntry.getAlbum();
					pendingAlbumEntry.setAlbum(new AlbumOperation(album.getDate(), album.getType(), remoteId, album.getSourceAlbumId(), album.getTitle(), album.getDescription(), album.getPayload(), album.getPhotoIds()));
					List linkedList = new LinkedList();
					linkedList.add(pendingAlbumEntry);
					if (manager.database != null) {
						manager.database.runOnDatabase(new AddOpsCallback(manager, linkedList));
					}
				}
			}
			// An op carrying a photo to upload is only sent once its upload has finished
			if (pendingAlbumEntry.getAlbum().hasUploadPayload()) {
				// A null reference lets the op proceed. Otherwise the uploader is asked for the
				// finished upload and this call returns; UploadCompletionRunnable later updates
				// the op and restarts the queue.
				boolean proceed = false;
				PhotoReference uploadPayload = pendingAlbumEntry.getAlbum().getUploadPayload();
				if (uploadPayload == null) {
					proceed = true;
				} else if (manager.uploader != null) {
					manager.uploader.findPendingUploaded(uploadPayload.uri, null, uploadPayload.lastModifiedNs, new UploadCompletionCallback(manager, pendingAlbumEntry));
				}
				if (!proceed) {
					return;
				}
			}
			// Only one request is active at a time; AlbumResponseHandler gets the result for this
			// entry.
			manager.activeOp = new AlbumRequest(manager, pendingAlbumEntry.getAlbum());
			manager.activeUpload = manager.requestRunner.enqueue(manager.activeOp, new AlbumResponseHandler(manager, pendingAlbumEntry));
		}
	}

	/**
	 * Gives the real album id to each op that named the album by sourceAlbumId and has no id yet,
	 * then persists those entries. The key follows renames: after an EDIT_META its title becomes
	 * the key, and after a REMOVE matching stops. Example: with key 'Trip', an EDIT_META keyed
	 * 'Trip' with title 'Rome' gets the id, and later ops keyed 'Rome' match instead of 'Trip'.
	 */
	static void applyAlbumId(AlbumSyncer owner, String sourceAlbumId, String albumId, int i) {
		List updated = new LinkedList();
		String key = sourceAlbumId;
		int index = 0;
		while (key != null && index < owner.pendingOps.size()) {
			PendingAlbumEntry pendingAlbumEntry = owner.pendingOps.get(index);
			AlbumOperation album = pendingAlbumEntry.getAlbum();
			if (pendingAlbumEntry.getAlbum().getAlbumId() == null && key.equals(pendingAlbumEntry.getAlbum().getSourceAlbumId())) {
				pendingAlbumEntry.setAlbum(new AlbumOperation(album.getDate(), album.getType(), albumId, album.getSourceAlbumId(), album.getTitle(), album.getDescription(), album.getPayload(), album.getPhotoIds()));
				updated.add(pendingAlbumEntry);
				if (pendingAlbumEntry.getAlbum().getType() == AlbumOperationType.EDIT_META) {
					key = pendingAlbumEntry.getAlbum().getTitle();
				} else if (pendingAlbumEntry.getAlbum().getType() == AlbumOperationType.REMOVE) {
					key = null;
				}
			}
			index++;
		}
		if (owner.database != null) {
			owner.database.runOnDatabase(new ListResultCallback(owner, updated));
		}
	}

	/**
	 * Searches from index 1, past the head op, for a later ADD_PHOTO aimed at the same album key
	 * and returns its string payload. It follows EDIT_META renames, stops at a REMOVE, and returns
	 * null if nothing matches.
	 */
	static Object findPhotoIdForAlbum(AlbumSyncer owner, String sourceAlbumId, int i) {
		String photoId = null;
		int index = 1;
		while (sourceAlbumId != null && photoId == null && index < owner.pendingOps.size()) {
			PendingAlbumEntry pendingAlbumEntry = owner.pendingOps.get(index);
			if (pendingAlbumEntry.getAlbum().getAlbumId() == null && sourceAlbumId.equals(pendingAlbumEntry.getAlbum().getSourceAlbumId())) {
				if (pendingAlbumEntry.getAlbum().getType() == AlbumOperationType.ADD_PHOTO) {
					photoId = pendingAlbumEntry.getAlbum().getPayloadString();
				} else if (pendingAlbumEntry.getAlbum().getType() == AlbumOperationType.EDIT_META) {
					sourceAlbumId = pendingAlbumEntry.getAlbum().getTitle();
				} else if (pendingAlbumEntry.getAlbum().getType() == AlbumOperationType.REMOVE) {
					sourceAlbumId = null;
				}
			}
			index++;
		}
		return photoId;
	}
}
