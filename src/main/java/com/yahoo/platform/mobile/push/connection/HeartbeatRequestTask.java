package com.yahoo.platform.mobile.push.connection;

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
		if (connection.stopped.get()) { // already stopped
			return;
		}

		// send heartbeat request		
		long interval = connection.keepAliveInterval.get();
		
		if (Logger.logLevel <= 4) {
			Logger.logInfo(connection.tag, "request start:<heartbeat-request>:<" + (interval / 1000) + ">:<" + connection.config.getHost() + ":" + connection.config.getPort() + ">:<start>");
		}
		
		byte[] data = connection.getKeepAliveData(interval);
		int sent = connection.socket.sendData2(data);
		if (sent != data.length) {
			connection.socket.close2();
			return;
		}
		
		if (Logger.logLevel <= 4) {
			Logger.logInfo(connection.tag, "request end:<heartbeat-request>:<" + (interval / 1000) + ">:<" + connection.config.getHost() + ":" + connection.config.getPort() + ">:<end>");
		}
	}
}
