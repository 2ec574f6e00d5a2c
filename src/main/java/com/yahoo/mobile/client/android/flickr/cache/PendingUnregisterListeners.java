/*
 * Holds the set of flag listeners waiting on one push unregistration result; being a set, it
 * ignores duplicates.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class PendingUnregisterListeners {
	public final Set<FlagListener> listeners;
	
	PendingUnregisterListeners(PushUnregistrationManager owner) {
		listeners = new HashSet<FlagListener>();
	}
}
