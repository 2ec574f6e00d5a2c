/*
 * Has no members; the SSL socket and HTTP client classes synchronize on SocketLock.class itself.
 */
package com.yahoo.platform.mobile.push.socket;

public class SocketLock {

	/* Lock class used to prevent several SSL sockets from being connected
	 * and several HTTPS requests from being executed at the same time.
	 */

}
