/*
 * Callback contract through which connection code hands over either an Intent or an SnpSocket.
 */
package com.yahoo.platform.mobile.push.connection;

import android.content.Intent;

import com.yahoo.platform.mobile.push.socket.SnpSocket;

interface MessageListener {

	public void handleIntent(Intent intent);
	public void handleSocket(SnpSocket socket);
}
