/*
 * Ties an in-memory list of pending abuse reports to a database executor and a request executor,
 * all driven through one handler. enqueue appends to the list, hands a callback to the database
 * executor, posts a retry task and posts one notification task per listener. updateState keeps a
 * small state machine so the saved queue is loaded only once: IDLE moves to BUSY while a database
 * callback runs, and with no database the queue is READY at once. Network changes reach the queue
 * through a registered listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Sends abuse reports one at a time, in order. The queue is saved to the database when one is
 * given, and reloaded entries go to the front.
 */
public class AbuseReportQueue {
	static final String TAG = AbuseReportQueue.class.getName();
	/**
	 * Holds one of the AbuseReportQueueState constants.
	 */
	int state;
	final DatabaseExecutor database;
	final Handler handler;
	ResultCallback<Void> pendingCallback;
	FlickrRequest<Void> currentRequest;
	
	final RequestQueue<FlickrRequest<Void>, Void> requestQueueExecutor;
	final LinkedList<PendingReportAbuse> queue;
	final Set<AbuseReportListener> listeners;
	
	public AbuseReportQueue(ConnectivityManager connectivity,
			Handler handler, Flickr flickr, NetworkMonitor network, DatabaseExecutor database) {
		// Starts idle, so the first updateState either begins a database load (BUSY) or, with no
		// database, goes straight to READY.
		state = AbuseReportQueueState.STATE_IDLE;
		
		this.handler = handler;
		this.database = database;
		requestQueueExecutor = new RequestQueue<FlickrRequest<Void>, Void>(connectivity, handler, flickr, network);
		listeners = new HashSet<AbuseReportListener>();
		network.addListener(new QueueNetworkListener(this, network));
		// This start task is posted before queue is assigned below. It runs later on the handler,
		// so queue is set by then, provided the constructor ran on that thread or completes before
		// the task runs.
		this.handler.post(new QueueStartTask(this));
		
		queue = new LinkedList<PendingReportAbuse>();
		updateState();
	}
	
	/**
	 * Adds the report to the end of the queue, persists it when a database exists, schedules a
	 * send attempt and notifies the listeners. Always returns true.
	 */
	public final boolean enqueue(AbuseReport request) {
	    // Runs before the entry is added, so with no database the state is already READY when the
	    // report is queued.
	    updateState();
	    PendingReportAbuse entry = new PendingReportAbuse(0L, request);
	    queue.add(entry);
	    
	    if (database != null) {
	    	database.runOnDatabase(new QueueEntryRemovalCallback(this, entry));
	    }
	    
	    // Posted rather than run here, so a send attempt starts only after enqueue returns and the
	    // handler gets to it.
	    handler.post(new QueueRetryTask(this));
	    
	    Iterator<AbuseReportListener> listenerIt = listeners.iterator();
	    while (listenerIt.hasNext()) {
	    	// Each listener is told on the handler after enqueue returns. listeners is a HashSet,
	    	// so the order of notification is not fixed.
	    	handler.post(new ListenerNotifyTask(this, listenerIt.next(), request));
	    }
	    
	    return true;
	}
	
	/**
	 * Triggers only one database load: the IDLE check stops a second load while BUSY. With no
	 * database the state becomes READY at once.
	 */
	final void updateState() {
	    if (database != null && state == AbuseReportQueueState.STATE_IDLE) {
	      state = AbuseReportQueueState.STATE_BUSY;
	      database.runOnDatabase(new QueueStateCallback(this));
	      return;
	    } else if (database == null) {
	      state = AbuseReportQueueState.STATE_READY;
	    }
	}
}
