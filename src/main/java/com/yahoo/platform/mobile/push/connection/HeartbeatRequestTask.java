/*
 * A dispatched task that sends one keep-alive request over the socket of the NotificationReader it
 * was built with. It reads that reader's stop flag, interval, tag and server config. A failed send
 * closes the socket rather than retrying.
 */
package com.yahoo.platform.mobile.push.connection;

import android.util.Log;
import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;
import com.yahoo.platform.mobile.push.Logger;

final class HeartbeatRequestTask extends DispatchTask {
	
	
	// --- Members ---
	
	private NotificationReader connection;
	
	
	// --- Constructors ---

	HeartbeatRequestTask(final NotificationReader connection, RTComponent dispatchComponent, Object... userObjects) {
		super(dispatchComponent, userObjects);
		this.connection = connection;
	}
	
	
	// --- Methods ---
	
	@Override
	public void execute() {
		// A heartbeat still queued when the reader stops sends nothing.
		if (connection.stopped.get()) { // already stopped
			return;
		}

		// send heartbeat request		
		long interval = connection.keepAliveInterval.get();
		
		if (Logger.logLevel <= Log.INFO) {
			Logger.logInfo(connection.tag, "request start:<heartbeat-request>:<" + (interval / 1000) + ">:<" + connection.config.getNotifSvrIp() + ":" + connection.config.getNotifPort() + ">:<start>");
		}
		
		byte[] data = connection.createKeepAliveReq(interval);
		int sent = connection.socket.sendData(data);
		// Any result other than the full length closes the socket, including negative error codes.
		if (sent != data.length) {
			connection.socket.close();
			return;
		}
		
		if (Logger.logLevel <= Log.INFO) {
			Logger.logInfo(connection.tag, "request end:<heartbeat-request>:<" + (interval / 1000) + ">:<" + connection.config.getNotifSvrIp() + ":" + connection.config.getNotifPort() + ">:<end>");
		}
	}
}
