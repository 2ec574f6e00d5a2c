/*
 * Holds the set of flag listeners waiting on one push registration request's result.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class PendingListeners {
	public final Set<FlagListener> listeners;
	
	PendingListeners(PushRegistrationManager owner) {
		listeners = new HashSet<FlagListener>();
	}
}
