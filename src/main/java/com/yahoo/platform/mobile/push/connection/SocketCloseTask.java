/*
 * A dispatched task that closes the NotificationReader's socket when executed. It checks no stop
 * flag, so it closes even after the reader has stopped.
 */
package com.yahoo.platform.mobile.push.connection;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

final class SocketCloseTask extends DispatchTask {
	
	
	// --- Members ---
	
	private NotificationReader connection;
	
	
	// --- Constructors ---
	
	SocketCloseTask(final NotificationReader connection, RTComponent dispatchComponent, Object... userObjects) {
		super(dispatchComponent, userObjects);
		this.connection = connection;
	}
	
	
	// --- Methods
	
	@Override
	public void execute() {
		connection.socket.close();
	}
}
